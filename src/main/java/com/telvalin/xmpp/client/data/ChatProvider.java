package com.telvalin.xmpp.client.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Chat messages, one row per message in table chats: date (millis), from_me (0/1), jid (bare JID
 * of the contact), message, read, isloading ("yes"/"no" while an image moves), pid (packet id).
 * read is also the delivery status: 0 unread (received) or queued (sent while offline), 1 read or
 * sent, 2 delivered (receipt), 3 error.
 */
public class ChatProvider extends ContentProvider
{
	private static final String authority = "com.flaxitalk.xmpp.client.provider.Chats";

	public static final Uri chatUri = Uri.parse("content://" + authority + "/chats");

	// helper to allow access to our db
	public static SQLiteOpenHelper dbHelper;

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static
	{
		uriMatcher.addURI(authority, "chats", 1);
		uriMatcher.addURI(authority, "chats/#", 2);
	}

	@Override
	public boolean onCreate()
	{
		dbHelper = new ChatDbHelper(getContext());
		return true;
	}

	/** The selection of chats/# is the row id, and a caller's selection narrows it further. */
	private static String rowSelection(Uri url, String where)
	{
		String rowID = url.getPathSegments().get(1);
		return TextUtils.isEmpty(where) ? "_id=" + rowID : "_id=" + rowID + " AND (" + where + ")";
	}

	private static int match(Uri url)
	{
		int match = uriMatcher.match(url);
		if (match < 0)
		{
			throw new IllegalArgumentException("Unknown URL " + url);
		}
		return match;
	}

	@Override
	public Cursor query(Uri url, String[] projection, String selection,
			String[] selectionArgs, String sort)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("chats");
		if (match(url) == 2)
		{
			qb.appendWhere("_id=" + url.getPathSegments().get(1));
		}
		// The builder puts the selection in parentheses, which callers rely on to append a GROUP BY.
		Cursor ret = qb.query(dbHelper.getReadableDatabase(), projection, selection,
				selectionArgs, null, null, sort);
		ret.setNotificationUri(getContext().getContentResolver(), url);
		return ret;
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues)
	{
		if (match(url) != 1)
		{
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
		for (String col : MessageColumns.messageColumns())
		{
			if (!values.containsKey(col))
			{
				throw new IllegalArgumentException("Missing column: " + col);
			}
		}
		long rowId = dbHelper.getWritableDatabase().insert("chats", null, values);
		if (rowId < 0)
		{
			throw new SQLException("Failed to insert row into " + url);
		}
		getContext().getContentResolver().notifyChange(chatUri, null);
		return ContentUris.withAppendedId(chatUri, rowId);
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs)
	{
		String selection = match(url) == 2 ? rowSelection(url, where) : where;
		int count = dbHelper.getWritableDatabase().update("chats", values, selection, whereArgs);
		getContext().getContentResolver().notifyChange(chatUri, null);
		return count;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs)
	{
		String selection = match(url) == 2 ? rowSelection(url, where) : where;
		int count = dbHelper.getWritableDatabase().delete("chats", selection, whereArgs);
		getContext().getContentResolver().notifyChange(chatUri, null);
		return count;
	}

	@Override
	public String getType(Uri url)
	{
		return match(url) == 1 ? "vnd.android.cursor.dir/vnd.flaxitalk.chat"
				: "vnd.android.cursor.item/vnd.flaxitalk.chat";
	}

	private static class ChatDbHelper extends SQLiteOpenHelper
	{
		ChatDbHelper(Context context)
		{
			super(context, "chat.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE chats (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, "
					+ "from_me INTEGER, jid TEXT, message TEXT, read INTEGER DEFAULT 0, "
					+ "isloading TEXT DEFAULT 'no', pid TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
}
