// Stand-in for the Facebook-like SDK's session, com.social.sdk.SocialSession (not served): sign-in and sharing.
package com.social.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.a.a.b_2;
import com.a.a.e;

import java.util.UUID;

/**
 * Plain sign-in and sharing service: authorize signs the user in at once with a new access token
 * valid for 60 days; a dialog of a signed-in session completes with a new post id; a dialog
 * without a valid session answers with a service error.
 */
public class SocialSession {

	private static final long TOKEN_LIFETIME_SECONDS = 60L * 24 * 60 * 60;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public SocialSession(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** The access token (the SDK's getAccessToken). */
	public String b() {
		return accessToken;
	}

	/** When the access token expires, ms since the epoch; 0 = never (the SDK's getAccessExpires). */
	public long c() {
		return accessExpires;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, e listener) {
		accessToken = appId + "|" + UUID.randomUUID().toString().replace("-", "");
		accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
		listener.a(values);
	}

	/** Sign-in happens without another activity here, so no result comes back to pass on. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void dialog(Context context, String action, Bundle parameters, e listener) {
		if (!isSessionValid()) {
			listener.a(new b_2("An active access token must be used for " + action));
			return;
		}
		Bundle values = new Bundle();
		values.putString("post_id", UUID.randomUUID().toString().replace("-", ""));
		listener.a(values);
	}
}
