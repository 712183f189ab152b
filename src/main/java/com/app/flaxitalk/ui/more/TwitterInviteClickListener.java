/*
 * Click handler that, when Splash.isNetworkAvailable reports a connection, opens
 * TwitterIntigration with a prepared invite tweet and a display title. Otherwise it shows a
 * connection message through appUtils.
 */
package com.app.flaxitalk.ui.more;

import android.content.Intent;
import android.view.View;

import com.app.flaxitalk.ui.Splash;
import com.app.flaxitalk.ui.more.twitter.TwitterIntigration;

import java.util.Date;

class TwitterInviteClickListener implements View.OnClickListener {
	final SocialMediaActivity activity;
	
	TwitterInviteClickListener(final SocialMediaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (Splash.isNetworkAvailable(activity.context)) {
			// The tweet starts with the current time formatted by the activity's dateFormat, then
			// " : " and a newline, then the fixed invite text.
			String date = activity.dateFormat.format(new Date());
			String tweetMessage = date + " : \nHi I would like to invite you to try FLAXI TALK and feel the experience.";
			Intent tweetIntent = new
					Intent(activity.getApplicationContext(),TwitterIntigration.class);
			tweetIntent.putExtra("tweet_msg", tweetMessage);
			tweetIntent.putExtra("Display_title", "FLAXI TALK Application");
			activity.startActivity(tweetIntent);
		} else {
			activity.appUtils.showMessage("Please check your internet connection is ON", activity.context);
		}
	}
}
