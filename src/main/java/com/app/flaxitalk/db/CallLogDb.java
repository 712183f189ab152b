package com.app.flaxitalk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The call rates: a rate for each dialling prefix.
 */
public class CallLogDb extends DatabaseAdapter {

	public CallLogDb(Context context) {
		super(context);
	}

	public void insertRate(String prefix, String rate) {
		open();
		try {
			ContentValues v = new ContentValues();
			v.put("prefix", prefix);
			v.put("rate", rate);
			db.insertWithOnConflict("rates", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			close();
		}
	}

	public void deleteAllRates() {
		open();
		try {
			db.delete("rates", null, null);
		} finally {
			close();
		}
	}

	/**
	 * @return the rate of the longest prefix the number starts with, or null when none does
	 */
	public String findRate(String number) {
		open();
		try {
			Cursor c = db.rawQuery("SELECT rate FROM rates WHERE substr(?, 1, length(prefix)) = prefix"
					+ " ORDER BY length(prefix) DESC LIMIT 1", new String[] { number });
			try {
				return c.moveToFirst() ? c.getString(0) : null;
			} finally {
				c.close();
			}
		} finally {
			close();
		}
	}
}
