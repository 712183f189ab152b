/*
 * Exposes the roster table as a content provider under four URI shapes: all contacts (1), one
 * contact by _id (2), contacts grouped by roster_group (3) and contacts in one named group (4).
 * Every method reads and writes through the static dbHelper set in onCreate. Writes end in
 * notifyChangeDebounced, which runs RosterNotifier to wake observers of both URIs. insert accepts
 * only shape 1; update, delete and getType accept shapes 1 and 2.
 */
package com.telvalin.xmpp.client.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

public class RosterProvider extends ContentProvider
{

	private static final UriMatcher uriMatcher;

	// used by content observers
	public static final Uri rosterUri = Uri
			.parse("content://com.flaxitalk.xmpp.client.provider.Roster/roster");

	public static final Uri groupsUri = Uri
			.parse("content://com.flaxitalk.xmpp.client.provider.Roster/groups");

	// helper to allow access to our db
	public static SQLiteOpenHelper dbHelper;

	private Runnable notifyRunnable = new RosterNotifier(this);

	private Handler handler = new Handler();

	long lastNotifyTime = 0;

	/**
	 * A call more than 500 ms after the previous call notifies at once. A closer call cancels any
	 * pending run and posts a new one 200 ms later. For writes at t, t+100 and t+250: the first
	 * notifies at once, the second schedules t+300, and the third replaces that with t+450.
	 */
	private void notifyChangeDebounced()
	{
		handler.removeCallbacks(notifyRunnable);
		long now = System.currentTimeMillis();
		if (now > lastNotifyTime + 500)
			notifyRunnable.run();
		else
			handler.postDelayed(notifyRunnable, 200);
		// This is updated on every call, so the spacing is measured from the previous call, not
		// from the last actual notification.
		lastNotifyTime = now;
	}

	static void logDebug(String message)
	{
	}

	static
	{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher
				.addURI(
						"com.flaxitalk.xmpp.client.provider.Roster",
						"roster",
						1);

		uriMatcher
				.addURI(
						"com.flaxitalk.xmpp.client.provider.Roster",
						"roster/#",
						2);

		uriMatcher
				.addURI(
						"com.flaxitalk.xmpp.client.provider.Roster",
						"groups",
						3);

		uriMatcher
				.addURI(
						"com.flaxitalk.xmpp.client.provider.Roster",
						"groups/*",
						4);

	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs)
	{
		int count;

		String rowID;

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriMatcher.match(url))
		{
		case 1:
			count = db.delete("roster", where, whereArgs);
			break;
		case 2:
			// For roster/12, path segment 1 is "12". It becomes the _id condition, ANDed with any
			// caller where clause in parentheses.
			rowID = url.getPathSegments().get(1);
			count = db.delete("roster", TextUtils.isEmpty(where) ? "_id"
					+ "=" + rowID : "_id" + "=" + rowID + " AND ("
					+ where + ")", whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}

		// groupsUri is notified here at once, before the debounced call notifies it again along
		// with rosterUri.
		getContext().getContentResolver().notifyChange(groupsUri, null);
		notifyChangeDebounced();

		return count;
	}

	@Override
	public String getType(Uri url)
	{
		String result = "";
		switch (uriMatcher.match(url))
		{
		case 1:
			result = "vnd.android.cursor.dir/vnd.yaxim.roster";
			break;
		case 2:
			result = "vnd.android.cursor.item/vnd.yaxim.roster";
			break;
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		return result;
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues)
	{

		if (uriMatcher.match(url) != 1)
		{
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}

		ContentValues values;
		// A null argument becomes an empty set, which the column check below then rejects at its
		// first name, "jid".
		if (initialValues != null)
		{
			values = new ContentValues(initialValues);
		}
		else
		{
			values = new ContentValues();
		}

		// check for missing columns
		for (String col : RosterColumns.rosterColumns())
		{
			if (!values.containsKey(col))
			{
				throw new IllegalArgumentException("Missing column: " + col);
			}
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The null-column hack "jid" matters only for empty values, which the column check already
		// prevents.
		long rowId = db.insert("roster", "jid", values);
		if (rowId < 0)
		{
			throw new SQLException("Failed to insert row into " + url);
		}

		Uri newUrl = ContentUris.withAppendedId(rosterUri, rowId);

		notifyChangeDebounced();

		return newUrl;
	}

	@Override
	public boolean onCreate()
	{
		// Assigns the static dbHelper that every other method uses; a second provider instance
		// would replace it.
		dbHelper = new RosterDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri url, String[] projection, String selection,
			String[] selectionArgs, String sort)
	{
		SQLiteQueryBuilder qbInt;

		// Construct a new query builder

		String groupBy = null;
		int uriKey;
		qbInt = new SQLiteQueryBuilder();

		uriKey = uriMatcher.match(url);

		switch (uriKey)
		{
		case 1:
			qbInt.setTables("roster main_result");
			break;
		case 2:
			qbInt.setTables("roster main_result");
			// Use the incoming ID to select a specific row
			qbInt.appendWhere("_id" + "=");
			qbInt.appendWhere(url.getPathSegments().get(1));
			break;
		case 3:
			qbInt.setTables("roster main_result");
			// Grouping by roster_group yields one row per group. SQLite picks which contact's
			// values fill the other columns.
			groupBy = "roster_group";
			break;
		case 4:
			qbInt.setTables("roster main_result");
			// Use the incoming group name to select a specific group
			qbInt.appendWhere("roster_group" + "=");
			// The group name is escaped as an SQL string literal, so names containing quotes still
			// match.
			qbInt.appendWhereEscapeString(url.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}

		// default sort order, if none set
		 String orderBy;
		 // Only the whole-roster URI gets the default order: higher status_mode first, then alias
		 // case-insensitively. Other URIs use the caller's sort, which may be null.
		 if (TextUtils.isEmpty(sort) && uriKey == 1) {
		 orderBy = "status_mode DESC, alias COLLATE NOCASE";
		 } else {
		 orderBy = sort;
		 }

		Cursor ret = qbInt.query(dbHelper.getReadableDatabase(), projection,
				selection, selectionArgs, groupBy, null, orderBy);

		if (ret == null)
		{
			logDebug("RosterProvider.query: failed");
		}
		else
		{
			ret.setNotificationUri(getContext().getContentResolver(), url);
		}

		return ret;
	}

	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs)
	{
		int count;
		long rowID;
		int match = uriMatcher.match(url);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (match)
		{
		case 1:
			count = db.update("roster", values, where, whereArgs);
			break;
		case 2:
			// parseLong throws NumberFormatException for a non-numeric segment before any row is
			// touched.
			rowID = Long.parseLong(url.getPathSegments().get(1));
			count = db.update(
					"roster",
					values,
					"_id"
							+ "="
							+ rowID,
					whereArgs);
			break;
		default:
			throw new UnsupportedOperationException("Cannot update URL: " + url);

		}
		notifyChangeDebounced();
		return count;
	}
}
