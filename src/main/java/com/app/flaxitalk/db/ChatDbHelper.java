package com.app.flaxitalk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Unsent chat text, one draft per contact (table drafts). Calls go between open() and close().
 */
public class ChatDbHelper extends DatabaseAdapter {

	public ChatDbHelper(Context context) {
		super(context);
	}

	/**
	 * @return the draft for the contact, or null
	 */
	public String getDraft(String user) {
		Cursor c = db.rawQuery("SELECT table_row_message FROM drafts WHERE table_row_number = ?",
				new String[] { user });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Replaces the contact's draft by the values (table_row_number, table_row_message).
	 */
	public void saveDraft(String user, ContentValues values) {
		values.put("table_row_number", user);
		db.insertWithOnConflict("drafts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
