/*
 * Validates the invite form and starts SendMessageTask when both number and message are non-empty
 * and a network is available. Otherwise it shows the matching message.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class InviteSendListener implements View.OnClickListener {

	final InviteContact activity;

	InviteSendListener(InviteContact contact) {
		// constructor
		super();
		this.activity = contact;
	}

	@Override
	public void onClick(View v) {
		// Trimmed values are stored on the activity before validation, so whitespace-only input
		// counts as empty yet still overwrites the fields.
		this.activity.phNo = this.activity.number.getText().toString().trim();
		this.activity.message = this.activity.msg.getText().toString().trim();
		if (this.activity.phNo.length() > 0 && this.activity.message.length() > 0) {
			if (Splash.isNetworkAvailable(this.activity.getApplicationContext())) {
				new SendMessageTask(this.activity).execute(new Void[0]);
			} else {
				this.activity.appUtils.showMessage("Please check your internet connection is ON", this.activity);
			}

		} else {
			this.activity.appUtils.showMessage("Please enter the credentials", this.activity);
		}
	}
}
