/*
 * Click listener that starts OTPGeneration from the login screen without finishing it, so login
 * stays on the back stack.
 */
package com.app.flaxitalk.ui;

import android.content.Intent;
import android.view.View;

class OpenOtpListener implements View.OnClickListener {

	final Login activity;

	OpenOtpListener(Login login) {
		// constructor
		super();
		this.activity = login;
	}

	// Go to the otp generation activity

	@Override
	public void onClick(View v) {
		Intent intent1 = new Intent(this.activity, OTPGeneration.class);
		this.activity.startActivity(intent1);
	}
}
