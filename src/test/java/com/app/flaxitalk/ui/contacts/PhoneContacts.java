/*
 * An in-memory SQLite provider with a contacts table and a phones table. Two views expose them
 * under ContactsContract column names: c for contacts and p for numbers joined to their contact.
 * query picks a view by the URI's path segments and strips formatting from phone-lookup numbers,
 * while update writes straight to the contacts table. add and addNumbers depend on onCreate having
 * made the database.
 */
package com.app.flaxitalk.ui.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.app.flaxitalk.ui.messages.NoContactsProvider;

import java.util.List;

/**
 * The phone's contacts provider (authority com.android.contacts), which the host lacks: contacts
 * (Contacts, with a photo that update sets), their numbers (Phone, with type and star) and the number lookup (PhoneLookup).
 */
public class PhoneContacts extends NoContactsProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// create(null) makes an in-memory database that is lost with the provider, so every test
		// starts empty.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, starred INTEGER DEFAULT 0, photo BLOB)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, data2 TEXT)");
		// Contacts are their own lookup key, and has_phone_number counts a contact's phones,
		// giving 0 for a contact without numbers.
		db.execSQL("CREATE VIEW c AS SELECT _id, display_name, starred, _id AS lookup,"
				+ " (SELECT COUNT(*) FROM phones WHERE contact_id = contacts._id) AS has_phone_number FROM contacts");
		// digits drops spaces, dashes and plus signs, so "+44 7700 900123" is matched as
		// "447700900123".
		db.execSQL("CREATE VIEW p AS SELECT phones._id, contact_id, data1, data2, display_name, starred, contact_id AS lookup,"
				+ " replace(replace(replace(data1, ' ', ''), '-', ''), '+', '') AS digits FROM phones JOIN contacts ON contacts._id = contact_id");
		return true;
	}

	/** Adds a contact with numbers given as number, type code (ContactsContract's Phone.TYPE), ...; returns its id. */
	public String add(String name, String... numbersAndTypes) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		String id = String.valueOf(db.insert("contacts", null, contact));
		addNumbers(id, numbersAndTypes);
		return id;
	}

	public void addNumbers(String contactId, String... numbersAndTypes) {
		// The arguments must come in pairs; with an odd length, the last i + 1 is out of range.
		for (int i = 0; i < numbersAndTypes.length; i += 2) {
			ContentValues phone = new ContentValues();
			phone.put("contact_id", contactId);
			phone.put("data1", numbersAndTypes[i]);
			phone.put("data2", numbersAndTypes[i + 1]);
			db.insert("phones", null, phone);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		List<String> path = uri.getPathSegments();
		if (sort != null) {
			// The app's sort clause can carry COLLATE LOCALIZED, which is removed so that plain
			// SQLite ordering is used.
			sort = sort.replace("COLLATE LOCALIZED", "");
		}
		if (path.size() == 1 && path.get(0).equals("contacts")) {
			return db.query("c", projection, selection, args, null, null, sort);
		}
		if (path.size() == 2 && path.get(1).equals("phones")) {
			return db.query("p", projection, selection, args, null, null, sort);
		}
		// For contacts/<id>/photo, data15 is returned only when a photo is set, otherwise the
		// cursor is empty.
		if (path.size() == 3 && path.get(2).equals("photo")) {
			return db.query("contacts", new String[] { "photo AS data15" }, "_id = ? AND photo IS NOT NULL", new String[] { path.get(1) }, null, null, null);
		}
		// The lookup number has the same characters stripped as the digits column, and any _id
		// column is mapped to the contact's id rather than the phone row's.
		if (path.get(0).equals("phone_lookup")) {
			String[] columns = projection == null ? new String[] { "contact_id AS _id", "display_name" } : projection.clone();
			for (int i = 0; i < columns.length; i++) {
				columns[i] = columns[i].equals("_id") ? "contact_id AS _id" : columns[i];
			}
			return db.query("p", columns, "digits = ?", new String[] { path.get(1).replaceAll("[ +-]", "") }, null, null, null);
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Any URI updates the contacts table; this is how a photo gets set.
		return db.update("contacts", values, selection, args);
	}
}
