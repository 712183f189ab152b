package com.app.flaxitalk.db;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;

/**
 * The SIP text messages (table sip_messages). Calls go between open() and close().
 */
public class DatabaseHelper extends DatabaseAdapter {

	public DatabaseHelper(Context context) {
		super(context);
	}

	/** A message: table_row_number, table_row_time, table_row_message, table_row_type. */
	public long insert(ContentValues values) {
		return db.insert("sip_messages", null, values);
	}

	/**
	 * @return the messages of one number, oldest first: [0] id, [1] number, [2] time (ms),
	 *         [3] body, [4] type
	 */
	public ArrayList<ArrayList<String>> queryMessages(String number) {
		return rows(db.rawQuery("SELECT id, table_row_number, table_row_time,"
				+ " table_row_message, table_row_type FROM sip_messages WHERE table_row_number = ?"
				+ " ORDER BY CAST(table_row_time AS INTEGER), id", new String[] { number }));
	}
}
