package com.app.flaxitalk.db;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;

/**
 * The notifications list (table message_log). Calls go between open() and close().
 */
public class MessageLogDatabase extends DatabaseAdapter {

	public MessageLogDatabase(Context context) {
		super(context);
	}

	/** A notification: table_row_message, table_row_time. */
	public long insert(ContentValues values) {
		return db.insert("message_log", null, values);
	}

	/**
	 * @return the notifications, newest first: [0] id, [1] text, [2] time (ms)
	 */
	public ArrayList<ArrayList<String>> getMessages() {
		return rows(db.rawQuery("SELECT id, table_row_message, table_row_time FROM message_log"
				+ " ORDER BY CAST(table_row_time AS INTEGER) DESC, id DESC", null));
	}
}
