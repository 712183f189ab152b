/*
 * Creates and versions the roster.db SQLite file; RosterProvider holds its single static instance.
 */
package com.telvalin.xmpp.client.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class RosterDbHelper extends SQLiteOpenHelper {
	public RosterDbHelper(Context context) {
		// Raising the version number 4 makes SQLiteOpenHelper run onUpgrade on existing databases.
		super(context, "roster.db", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		RosterProvider.logDebug("creating new roster table");

		db.execSQL("CREATE TABLE roster ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "jid TEXT UNIQUE ON CONFLICT REPLACE, "
				+ "alias TEXT, status_mode"
				+ " INTEGER, status_message TEXT, "
				+ "roster_group TEXT" + ");");
		db.execSQL("CREATE INDEX idx_roster_group ON roster"
				+ " (roster_group)");
		db.execSQL("CREATE INDEX idx_roster_alias ON roster"
				+ " (alias)");
		db.execSQL("CREATE INDEX idx_roster_status ON roster"
				+ " (status_mode)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		RosterProvider.logDebug("onUpgrade: from " + oldVersion + " to "
				+ newVersion);
		// Upgrades discard all stored rows rather than migrating them, and onCreate rebuilds the
		// tables empty.
		db.execSQL("DROP TABLE IF EXISTS "
				+ "groups");
		db.execSQL("DROP TABLE IF EXISTS "
				+ "roster");
		onCreate(db);
	}
}
