package com.app.flaxitalk.utils;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which account each call handler uses: entries (handler key to handler name) and, for a
 * handler, the id of its account. Kept in the preferences file "profile_store".
 */
public class ProfileStore {
	private static final String FILE = "profile_store";
	private static final String ACCOUNT_PREFIX = "account_id:";

	public static Map<String, String> getEntries(Context context) {
		Map<String, String> entries = new HashMap<String, String>();
		for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
			if (!e.getKey().startsWith(ACCOUNT_PREFIX)) {
				entries.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		return entries;
	}

	/**
	 * @return the account id stored for the handler, -1 when none
	 */
	public static long getAccountId(Context context, String handler) {
		return prefs(context).getLong(ACCOUNT_PREFIX + handler, -1);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}
}
