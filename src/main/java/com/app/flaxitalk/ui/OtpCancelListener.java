/*
 * Click listener that finishes the OTP generation activity, with no other state change.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class OtpCancelListener implements View.OnClickListener  {

	final OTPGeneration activity;

	OtpCancelListener(OTPGeneration otp) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = otp;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
