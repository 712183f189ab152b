package com.app.flaxitalk.utils;

import java.util.ArrayList;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.app.flaxitalk.api.SipProfile;

/**
 * The app's settings, kept in the default shared preferences.
 */
public class PreferenceStore {
	private final Context context;
	private final SharedPreferences prefs;

	public PreferenceStore(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * @return the stored value, or null when the key was never written
	 */
	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * First-run settings: the calling-card choices start as VoIP calls, DID access and no
	 * calling card (the defaults CallingCardActivity shows).
	 */
	public void applyDefaults() {
		putString("radioButton1", "Voip");
		putString("radioButton2", "DID");
		putString("radioButton3", "No");
	}

	/**
	 * @return whether leaving the app asks first ("confirm_exit", on unless turned off)
	 */
	public boolean shouldConfirmExit() {
		return getBoolean("confirm_exit", true);
	}

	/**
	 * @return the display names of the active SIP accounts, which the SIP service registers
	 *         again when it starts
	 */
	public ArrayList<String> getAccountsToRestart() {
		ArrayList<String> names = new ArrayList<String>();
		Cursor c = context.getContentResolver().query(SipProfile.CONTENT_URI, null,
				"active=?", new String[] { "1" }, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					names.add(new SipProfile(c).displayName);
				}
			} finally {
				c.close();
			}
		}
		return names;
	}
}
