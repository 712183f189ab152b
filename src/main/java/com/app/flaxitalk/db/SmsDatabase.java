package com.app.flaxitalk.db;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;

/**
 * The SMS messages (table database_table_im). Calls go between open() and close().
 */
public class SmsDatabase extends DatabaseAdapter {

	public SmsDatabase(Context context) {
		super(context);
	}

	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	/**
	 * @return the messages of one number, oldest first: [0] id, [1] number, [2] time (ms),
	 *         [3] message, [4] type
	 */
	public ArrayList<ArrayList<String>> getMessages(String number) {
		return rows(db.rawQuery("SELECT id, table_row_number, table_row_time, table_row_message,"
				+ " table_row_type FROM database_table_im WHERE table_row_number = ?"
				+ " ORDER BY CAST(table_row_time AS INTEGER), id", new String[] { number }));
	}

	/**
	 * @return one row per number, newest conversation first: [0] id and [3] text of its last
	 *         message, [1] number, [2] time of the last message (ms), [4] number of messages
	 */
	public ArrayList<ArrayList<String>> getThreads() {
		return rows(db.rawQuery("SELECT id, table_row_number, MAX(CAST(table_row_time AS INTEGER)) AS last,"
				+ " table_row_message, COUNT(*) FROM database_table_im GROUP BY table_row_number"
				+ " ORDER BY last DESC", null));
	}

	public void delete(String id) {
		db.delete("database_table_im", "id = ?", new String[] { id });
	}

	/** Opens the database for the edits that follow, up to endEdit(). */
	public void beginEdit() {
		open();
	}

	public void endEdit() {
		close();
	}

	/** Deletes the conversation with one number. */
	public void archiveThread(String number) {
		db.delete("database_table_im", "table_row_number = ?", new String[] { number });
	}

	/** Deletes every conversation. */
	public void deleteThread() {
		db.delete("database_table_im", null, null);
	}
}
