/*
 * Callback for SocialMediaActivity. The Bundle callback saves two values from activity.session to
 * preferences under access_token and access_expires, then shares activity.inviteMessage. The
 * no-argument callback finishes the activity, and the error callbacks do nothing.
 */
package com.app.flaxitalk.ui.more;

import android.content.SharedPreferences;
import android.os.Bundle;

class SocialMediaSessionListener implements com.a.a.e {
	final SocialMediaActivity activity;
	
	SocialMediaSessionListener(final SocialMediaActivity activity) {
		this.activity = activity;
	}

	// Login completed: store the session token and share the invite
	@Override
	public void a(Bundle values) {
		SharedPreferences.Editor editor = activity.preferences.edit();
		editor.putString("access_token", activity.session.b());
		editor.putLong("access_expires", activity.session.c());
		// commit writes synchronously, so both values are stored before shareInvite is called.
		editor.commit();
		activity.shareInvite(activity.inviteMessage);
	}

	@Override
	public void a(com.a.a.b_2 error) {
	}

	@Override
	public void a(com.a.a.f error) {
	}

	// Login cancelled
	@Override
	public void a() {
		activity.finish();
	}

}
