package com.app.flaxitalk.db;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The contacts who use the app (number and name) and, kept apart, the pending numbers: phone
 * numbers already sent to the server for a status check. One instance may serve several threads
 * (the Contacts tab and its upload task): each call opens and closes it under the instance lock.
 */
public class ContactDatabase extends DatabaseAdapter {

	public ContactDatabase(Context context) {
		super(context);
	}

	/**
	 * Stores a contact who uses the app; a number stored before is replaced.
	 */
	public synchronized void insertContact(String number, String name, String photo) {
		open();
		try {
			ContentValues v = new ContentValues();
			v.put("number", number);
			v.put("name", name);
			v.put("photo", photo);
			db.insertWithOnConflict("contacts", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			close();
		}
	}

	/**
	 * @return the numbers of the contacts who use the app, in the order they were stored
	 */
	public ArrayList<String> getContactNumbers() {
		return column("SELECT number FROM contacts ORDER BY id", null);
	}

	/**
	 * @return one row per contact: [0] number, [1] name, ordered by name
	 */
	public synchronized ArrayList<ArrayList<String>> getContactRows() {
		open();
		try {
			return rows(db.rawQuery("SELECT number, name FROM contacts ORDER BY name COLLATE NOCASE, id", null));
		} finally {
			close();
		}
	}

	/**
	 * @return the stored name for the number, or null
	 */
	public String getContactName(String number) {
		ArrayList<String> names = column("SELECT name FROM contacts WHERE number = ?", new String[] { number });
		return names.isEmpty() ? null : names.get(0);
	}

	public synchronized void clearContacts() {
		open();
		try {
			db.delete("contacts", null, null);
		} finally {
			close();
		}
	}

	public synchronized void addPendingNumber(String number) {
		open();
		try {
			ContentValues v = new ContentValues();
			v.put("number", number);
			db.insertWithOnConflict("pending_numbers", null, v, SQLiteDatabase.CONFLICT_IGNORE);
		} finally {
			close();
		}
	}

	public ArrayList<String> getPendingNumbers() {
		return column("SELECT number FROM pending_numbers ORDER BY rowid", null);
	}

	private synchronized ArrayList<String> column(String sql, String[] args) {
		ArrayList<String> values = new ArrayList<String>();
		open();
		try {
			Cursor c = db.rawQuery(sql, args);
			try {
				while (c.moveToNext()) {
					values.add(c.getString(0));
				}
			} finally {
				c.close();
			}
		} finally {
			close();
		}
		return values;
	}
}
