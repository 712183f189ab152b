package com.app.flaxitalk.ui;

import android.database.Cursor;
import android.provider.CallLog;
import android.text.format.DateUtils;

import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.contacts.MainWindowContacts;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Recents' rows, read from and deleted in DBProvider's call log. A row holds the number, the type
 * of its latest call, "yes"/"no" for a number saved in the phone's contacts and then the contact's
 * name, and when that call was.
 */
class CallLogStore {
	final CallLogsActivity activity;

	CallLogStore(CallLogsActivity activity) {
		this.activity = activity;
	}

	void clear() {
		activity.callLogs.clear();
	}

	void removeEntriesFor(String number) {
		activity.getContentResolver().delete(DBProvider.CALLLOG_URI, "number = ?", new String[] { number });
	}

	void removeAll() {
		activity.getContentResolver().delete(DBProvider.CALLLOG_URI, null, null);
	}

	/** Adds a row per number, from its latest call; the log comes newest first. */
	void reload() {
		Cursor cursor = activity.getContentResolver().query(DBProvider.CALLLOG_URI,
				new String[] { "number", "date", "type" }, null, null, "date DESC");
		HashSet<String> numbers = new HashSet<String>();
		while (cursor.moveToNext()) {
			String number = cursor.getString(0);
			if (numbers.add(number)) {
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("numberView", number);
				row.put("typeView", typeName(cursor.getInt(2)));
				String[] contact = MainWindowContacts.lookupContactInfo(number, activity).split("%24%");
				row.put("contactView", contact[1].split("%25%")[0]);
				row.put("nameView", contact[1].startsWith("yes") ? contact[0] : "");
				row.put("smsView", DateUtils.getRelativeTimeSpanString(cursor.getLong(1),
						System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString());
				activity.callLogs.add(row);
			}
		}
		cursor.close();
	}

	/** The word for a call type of android.provider.CallLog.Calls. */
	static String typeName(int type) {
		return type == CallLog.Calls.INCOMING_TYPE ? "Incoming" : type == CallLog.Calls.MISSED_TYPE ? "Missed" : "Outgoing";
	}
}
