/*
 * Places a call from the history screen to activity.number. It refuses while the preference
 * isGSMCall is true, and it reloads account 1 from the database into activity.sipProfile before
 * each attempt.
 */
package com.app.flaxitalk.ui.messages;

import android.view.View;
import android.widget.Toast;

import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.db.DBProvider;

class DialClickListener implements android.view.View.OnClickListener
{
	final SMSHistory activity;

	DialClickListener(SMSHistory paramSMSHistory)
	{
		this.activity = paramSMSHistory;
	}

	public void onClick(View paramView)
	{
		if (this.activity.prefs.getBoolean("isGSMCall", false)) {
			Toast.makeText(this.activity.getApplicationContext(),
					"GSM call is active please try after ending the GSM call",
					100).show();
		} else {
			try {
				// Because the profile is reloaded on every click, a changed account username is
				// picked up without recreating the activity.
				this.activity.sipProfile = SipProfile.getProfileById(
						this.activity.getApplicationContext(), 1L,
						DBProvider.ACCOUNT_PROJECTION);
				// Calls to the account's own username (case ignored) are refused.
				if (!this.activity.number
						.equalsIgnoreCase(this.activity.sipProfile.username)) {
					this.activity.placeCall(this.activity.number);
				} else {
					Toast.makeText(
							this.activity.getApplicationContext(),
							"Call not allowed to the Registered  User", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception localException) {
				// A failed profile lookup, or a null number or username, is only logged, and no
				// call starts.
				localException.printStackTrace();
			}
		}
	}
}
