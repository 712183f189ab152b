/*
 * Serves three data sets behind one authority, chosen by matching the URI. Accounts and the call
 * log are SQLite tables reached through one DatabaseAdapter opened on first use; account
 * registration states live only in a map in this object, so they are lost when the process ends. A
 * URI ending in a number narrows a table operation to that row by adding an id condition and its
 * argument. Each change notifies observers of its data set, and any account change also notifies
 * the status URI. query, insert, update and delete are synchronized, so the map and the lazy open
 * are used by one thread at a time.
 */
package com.app.flaxitalk.db;

import java.util.HashMap;
import java.util.Map;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.app.flaxitalk.api.SipProfile;

/**
 * The app's provider:
 * <ul>
 * <li>accounts ({@link SipProfile#CONTENT_URI}, one by id under {@link SipProfile#CONTENT_ID_URI_BASE});</li>
 * <li>their registration state ({@link SipProfile#ACCOUNT_STATUS_URI}, columns id and status), written
 * by the SIP service while it runs and kept in memory;</li>
 * <li>the call log ({@link #CALLLOG_URI}, columns _id, number, name, date (ms), duration (s), type
 * as in android.provider.CallLog.Calls).</li>
 * </ul>
 */
public class DBProvider extends ContentProvider {
	public static final String AUTHORITY = "com.app.flaxitalk.db";
	public static final Uri CALLLOG_URI = Uri.parse("content://" + AUTHORITY + "/calllogs");
	/** every column of an account */
	public static final String[] ACCOUNT_PROJECTION = { "id", "active", "wizard", "display_name",
			"username", "password", "acc_id", "reg_uri", "proxy", "realm", "scheme", "datatype",
			"transport", "rtp_port", "reg_timeout", "sip_timer", "retransmit_timeout",
			"registration_timeout", "keep_alive", "retry_interval" };

	private static final int ACCOUNTS = 1, ACCOUNT_ID = 2, STATUS = 3, STATUS_ID = 4, CALLLOGS = 5,
			CALLLOG_ID = 6;
	/**
	 * "#" matches a numeric path segment only, so accounts/abc matches nothing and query, insert,
	 * update and delete throw.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "accounts", ACCOUNTS);
		MATCHER.addURI(AUTHORITY, "accounts/#", ACCOUNT_ID);
		MATCHER.addURI(AUTHORITY, "accounts_status", STATUS);
		MATCHER.addURI(AUTHORITY, "accounts_status/#", STATUS_ID);
		MATCHER.addURI(AUTHORITY, "calllogs", CALLLOGS);
		MATCHER.addURI(AUTHORITY, "calllogs/#", CALLLOG_ID);
	}

	private DatabaseAdapter database;
	/**
	 * Keyed by account id; values are whatever status text the writer stored.
	 */
	private final Map<Long, String> statuses = new HashMap<Long, String>();

	@Override
	public boolean onCreate() {
		database = new DatabaseAdapter(getContext());
		return true;
	}

	/**
	 * Opens the database on first use; this class never closes it afterwards.
	 */
	private SQLiteDatabase db() {
		if (database.db == null) {
			database.open();
		}
		return database.db;
	}

	@Override
	public String getType(Uri uri) {
		switch (MATCHER.match(uri)) {
		case ACCOUNTS:
			return "vnd.android.cursor.dir/vnd.flaxitalk.account";
		case ACCOUNT_ID:
			return "vnd.android.cursor.item/vnd.flaxitalk.account";
		case STATUS:
			return "vnd.android.cursor.dir/vnd.flaxitalk.account_status";
		case STATUS_ID:
			return "vnd.android.cursor.item/vnd.flaxitalk.account_status";
		case CALLLOGS:
			return "vnd.android.cursor.dir/vnd.flaxitalk.calllog";
		case CALLLOG_ID:
			return "vnd.android.cursor.item/vnd.flaxitalk.calllog";
		}
		return null;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		switch (MATCHER.match(uri)) {
		case ACCOUNTS:
		case ACCOUNT_ID:
			// An account is always read whole: RegistrationState's projection holds blank names.
			return db().query("accounts", ACCOUNT_PROJECTION, where(uri, "id", selection),
					args(uri, selectionArgs), null, null, sortOrder);
		case STATUS:
		case STATUS_ID:
			MatrixCursor c = new MatrixCursor(new String[] { "id", "status" });
			for (Map.Entry<Long, String> e : statuses.entrySet()) {
				// accounts_status lists every entry; accounts_status/1 gives the row of account 1
				// or an empty cursor.
				if (MATCHER.match(uri) == STATUS || e.getKey() == ContentUris.parseId(uri)) {
					c.addRow(new Object[] { e.getKey(), e.getValue() });
				}
			}
			return c;
		case CALLLOGS:
		case CALLLOG_ID:
			// Without a sort order the newest calls come first.
			return db().query("calllogs", projection, where(uri, "_id", selection),
					args(uri, selectionArgs), null, null, sortOrder == null ? "date DESC" : sortOrder);
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		switch (MATCHER.match(uri)) {
		case ACCOUNTS:
			long id = db().insert("accounts", null, values);
			notifyAccounts();
			// insert returns -1 on failure, which becomes a null URI; observers are notified
			// either way.
			return id < 0 ? null : ContentUris.withAppendedId(SipProfile.CONTENT_ID_URI_BASE, id);
		case STATUS:
			// A status for an id already in the map replaces it.
			statuses.put(values.getAsLong("id"), values.getAsString("status"));
			notifyStatus();
			return ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_URI, values.getAsLong("id"));
		case CALLLOGS:
			long logId = db().insert("calllogs", null, values);
			getContext().getContentResolver().notifyChange(CALLLOG_URI, null);
			return logId < 0 ? null : ContentUris.withAppendedId(CALLLOG_URI, logId);
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		switch (MATCHER.match(uri)) {
		case ACCOUNTS:
		case ACCOUNT_ID:
			int count = db().update("accounts", values, where(uri, "id", selection), args(uri, selectionArgs));
			notifyAccounts();
			return count;
		// Only the id form is updatable: it stores the status even for an id not yet in the map
		// and always reports one row. accounts_status without an id falls through and throws.
		case STATUS_ID:
			statuses.put(ContentUris.parseId(uri), values.getAsString("status"));
			notifyStatus();
			return 1;
		case CALLLOGS:
		case CALLLOG_ID:
			int logs = db().update("calllogs", values, where(uri, "_id", selection), args(uri, selectionArgs));
			getContext().getContentResolver().notifyChange(CALLLOG_URI, null);
			return logs;
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (MATCHER.match(uri)) {
		case ACCOUNTS:
		case ACCOUNT_ID:
			int count = db().delete("accounts", where(uri, "id", selection), args(uri, selectionArgs));
			notifyAccounts();
			return count;
		case STATUS:
			// Counts the entries before clearing, so the return is how many were removed.
			int all = statuses.size();
			statuses.clear();
			notifyStatus();
			return all;
		case STATUS_ID:
			// 1 if the id had a status, 0 if not; observers are notified in both cases.
			int one = statuses.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
			notifyStatus();
			return one;
		case CALLLOGS:
		case CALLLOG_ID:
			int logs = db().delete("calllogs", where(uri, "_id", selection), args(uri, selectionArgs));
			getContext().getContentResolver().notifyChange(CALLLOG_URI, null);
			return logs;
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/** a URI ending in an id adds "column = ?" to the selection */
	private static String where(Uri uri, String idColumn, String selection) {
		// For example accounts/3 with selection "active = 1" becomes "(active = 1) AND (id = ?)";
		// with no selection it is just "id = ?".
		return hasId(uri) ? DatabaseUtils.concatenateWhere(selection, idColumn + " = ?") : selection;
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		// The id goes last so it lines up with the "?" that where appended last: accounts/3 with
		// selection "active = ?" and args ["1"] gives args ["1", "3"].
		return hasId(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() })
				: selectionArgs;
	}

	private static boolean hasId(Uri uri) {
		int match = MATCHER.match(uri);
		// Status ids are handled by parseId in each method, not through where and args.
		return match == ACCOUNT_ID || match == CALLLOG_ID;
	}

	private void notifyAccounts() {
		getContext().getContentResolver().notifyChange(SipProfile.CONTENT_URI, null);
		notifyStatus();
	}

	private void notifyStatus() {
		getContext().getContentResolver().notifyChange(SipProfile.ACCOUNT_STATUS_URI, null);
	}
}
