package com.telvalin.xmpp.client.data;

import android.content.SharedPreferences;

import com.telvalin.xmpp.client.connection.JidUtils;

/**
 * The XMPP account and client settings, read from the default preferences that Splash,
 * OTPValidation and Settings_Tab write (account_jabberID, account_jabberPW, account_resource,
 * account_port) and re-read whenever one of them changes.
 */
public class AppSettings implements SharedPreferences.OnSharedPreferenceChangeListener {
	/** The account's JID, user@domain ("" until an account is stored). */
	public String username;
	public String password;
	public String resource;
	public int port;
	/** Cleared (connstartup = false) when the user disconnects on exit. */
	public boolean autoConnect;
	/** A login is remembered once a password is stored. */
	public boolean rememberLogin;
	// No screen of the app changes these.
	public final boolean xmppEnabled = true;
	public final boolean sipEnabled = true;
	public final boolean crashReportsEnabled = false;
	public final int bubbleStyle = 0;

	public AppSettings(SharedPreferences prefs) {
		load(prefs);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	private void load(SharedPreferences prefs) {
		username = prefs.getString("account_jabberID", "");
		password = prefs.getString("account_jabberPW", "");
		resource = prefs.getString("account_resource", "");
		port = JidUtils.parseIntOrDefault(prefs.getString("account_port", "5222"), 5222);
		autoConnect = prefs.getBoolean("connstartup", true);
		rememberLogin = password.length() > 0;
	}

	public int getThemeResId() {
		return android.R.style.Theme_Light_NoTitleBar;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		load(prefs);
	}
}
