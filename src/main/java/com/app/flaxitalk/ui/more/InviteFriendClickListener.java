/*
 * Click handler on SocialMediaActivity that opens the InviteFriend screen, building the intent
 * from the application context.
 */
package com.app.flaxitalk.ui.more;

import android.content.Intent;
import android.view.View;

class InviteFriendClickListener implements View.OnClickListener {
	final SocialMediaActivity activity;
	
	InviteFriendClickListener(final SocialMediaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent inviteIntent = new Intent(activity.getApplicationContext(),
				InviteFriend.class);
		activity.startActivity(inviteIntent);
	}
}
