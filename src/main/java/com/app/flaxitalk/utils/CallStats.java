package com.app.flaxitalk.utils;

import android.content.Context;

/**
 * Call counters kept with the app's settings ("totalCalls": calls now in progress).
 */
public class CallStats {
	private final PreferenceStore store;

	public CallStats(Context context) {
		store = new PreferenceStore(context);
		if (store.getString("totalCalls") == null) {
			store.putString("totalCalls", "0");
		}
	}

	public void putString(String key, String value) {
		store.putString(key, value);
	}

	/**
	 * Starts the count again: no call is in progress when the home screen opens.
	 */
	public void refresh() {
		store.putString("totalCalls", "0");
	}
}
