/*
 * Click handler that calls loginToFacebook on SocialMediaActivity only when
 * Splash.isNetworkAvailable reports a connection. Otherwise it shows a message through the
 * activity's appUtils.
 */
package com.app.flaxitalk.ui.more;

import android.view.View;

import com.app.flaxitalk.ui.Splash;

class SocialMediaNetworkClickListener implements View.OnClickListener {
	final SocialMediaActivity activity;
	
	SocialMediaNetworkClickListener(final SocialMediaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (Splash.isNetworkAvailable(activity.context)) {
			activity.loginToFacebook();
		} else {
			activity.appUtils.showMessage("Please check your internet connection is ON", activity.context);
		}
	}
}
