/*
 * Opens the app's single SQLite file through a nested SQLiteOpenHelper, which creates all nine
 * tables the first time the file is made. Subclasses share the protected db handle: they must call
 * open() before their queries and close() after, since db is null outside that span. rows() turns
 * any query cursor into a list of string rows and always closes the cursor, so callers only build
 * the query.
 */
package com.app.flaxitalk.db;

import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: opened by open(), released by close(). The classes of this package
 * that keep one kind of row extend it.
 */
public class DatabaseAdapter {
	/**
	 * The helper passes this name and version on; onCreate runs only when no file of this name
	 * exists yet.
	 */
	static final String DATABASE_NAME = "flaxitalk.db";
	static final int DATABASE_VERSION = 1;

	private final OpenHelper helper;
	/**
	 * Null until open() and again after close(), so a subclass query outside that span throws
	 * NullPointerException.
	 */
	protected SQLiteDatabase db;

	public DatabaseAdapter(Context context) {
		helper = new OpenHelper(context);
	}

	public void open() {
		// Every subclass instance has its own helper, but all of them name the same file and so
		// see the same tables.
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
		// Cleared so that later use fails at once instead of reaching a closed database.
		db = null;
	}

	/** Every row of the cursor, each column as a string; the cursor is closed. */
	static ArrayList<ArrayList<String>> rows(Cursor c) {
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		try {
			// The cursor starts before the first row, so an empty result gives an empty list.
			while (c.moveToNext()) {
				ArrayList<String> row = new ArrayList<String>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// Integer columns come back as decimal text, and NULL columns as null entries.
					row.add(c.getString(i));
				}
				rows.add(row);
			}
		} finally {
			// In finally, so the cursor is closed even when a read throws.
			c.close();
		}
		return rows;
	}

	static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " active INTEGER DEFAULT 1, wizard TEXT, display_name TEXT, username TEXT,"
					+ " password TEXT, acc_id TEXT, reg_uri TEXT, proxy TEXT, realm TEXT, scheme TEXT,"
					+ " datatype INTEGER, transport INTEGER, rtp_port INTEGER, reg_timeout INTEGER,"
					+ " sip_timer INTEGER, retransmit_timeout INTEGER, registration_timeout INTEGER,"
					+ " keep_alive INTEGER, retry_interval INTEGER)");
			db.execSQL("CREATE TABLE calllogs (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
					+ " name TEXT, date INTEGER, duration INTEGER, type INTEGER)");
			// Tables keyed by a text column, such as rates by prefix and pending_numbers or drafts
			// by number, reject a second row with the same key.
			db.execSQL("CREATE TABLE rates (prefix TEXT PRIMARY KEY, rate TEXT)");
			db.execSQL("CREATE TABLE contacts (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " number TEXT UNIQUE, name TEXT, photo TEXT)");
			db.execSQL("CREATE TABLE pending_numbers (number TEXT PRIMARY KEY)");
			// Message times are stored as TEXT, which is why the subclasses' queries cast them to
			// INTEGER to sort.
			db.execSQL("CREATE TABLE database_table_im (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " table_row_number TEXT, table_row_time TEXT, table_row_message TEXT,"
					+ " table_row_type TEXT, table_row_user_id TEXT)");
			db.execSQL("CREATE TABLE sip_messages (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " table_row_number TEXT, table_row_time TEXT, table_row_message TEXT,"
					+ " table_row_type TEXT)");
			db.execSQL("CREATE TABLE message_log (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " table_row_message TEXT, table_row_time TEXT)");
			db.execSQL("CREATE TABLE drafts (table_row_number TEXT PRIMARY KEY,"
					+ " table_row_message TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
