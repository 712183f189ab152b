/*
 * Stores a Twitter access token and a user name in private shared preferences, and rebuilds the
 * token from them. load returns a token only when both the key and the secret are present.
 */
package com.app.flaxitalk.ui.more.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

public class TwitterTokenStore {

	private final SharedPreferences prefs;
	/**
	 * One editor is kept and reused, and each of clear and save commits its own batch of changes.
	 */
	private final SharedPreferences.Editor editor;

	public TwitterTokenStore(Context context) {

		prefs = context.getSharedPreferences("Twitter_Preferences",Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public void clear() {
		// In SharedPreferences, putting null is the same as removing the key, so load returns null
		// after clear.
		editor.putString("auth_key", null);  
		editor.putString("auth_secret_key", null);
		editor.putString("user_name", null);
		editor.commit();
	}

	/**
	 * The user name is saved here but is not used by load.
	 */
	public void save(AccessToken accessToken, String userName) {
		editor.putString("auth_key", accessToken.getToken());  
		editor.putString("auth_secret_key", accessToken.getTokenSecret());
		editor.putString("user_name", userName);
		editor.commit();
	}

	public AccessToken load() {
		String token = prefs.getString("auth_key", null);  
		String tokenSecret = prefs.getString("auth_secret_key", null);
		// A token is rebuilt only when both strings are present. If either one is missing, the
		// result is null.
		return token != null && tokenSecret != null? new AccessToken(token, tokenSecret): null;
	}

}
