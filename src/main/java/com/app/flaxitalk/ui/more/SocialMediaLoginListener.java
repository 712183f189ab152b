/*
 * Callback for SocialMediaActivity that finishes the activity on both the Bundle callback and the
 * no-argument callback. The two callbacks with parameters named error are left empty.
 */
package com.app.flaxitalk.ui.more;

import android.os.Bundle;

class SocialMediaLoginListener implements com.a.a.e {
	final SocialMediaActivity activity;
	
	SocialMediaLoginListener(final SocialMediaActivity activity) {
		this.activity = activity;
	}

	// Completed
	@Override
	public void a(Bundle values) {
		activity.finish();
	}

	@Override
	public void a(com.a.a.b_2 error) {
	}

	@Override
	public void a(com.a.a.f error) {
	}

	// Cancelled
	@Override
	public void a() {
		activity.finish();
	}
}
