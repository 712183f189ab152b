/*
 * Application holding a MemorizingTrustManager and the AppSettings loaded from default
 * preferences, reached through the application context.
 */
package com.telvalin.xmpp.client;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.telvalin.xmpp.client.data.AppSettings;

import de.duenndns.ssl.MemorizingTrustManager;

public class XMPPApplication extends Application {
	public MemorizingTrustManager sslManager;
	private AppSettings settings;
	
	public static XMPPApplication getInstance(Context ctx)
	{
		// The cast needs this class to be the app's declared Application.
		return (XMPPApplication)ctx.getApplicationContext();
	}
	
	public static AppSettings getSettings(Context ctx)
	{
		return getInstance(ctx).settings;
	}
	
	@Override
	public void onCreate()
	{
		this.sslManager = new MemorizingTrustManager(this);
		// Built in onCreate, which runs before any activity asks for settings.
		this.settings = new AppSettings(PreferenceManager.getDefaultSharedPreferences(this));
	}
}
