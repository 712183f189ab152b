/*
 * Click listener that opens the OTP screen's country picker by delegating to the activity's
 * openCountryPicker.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class CountryPickerListener implements View.OnClickListener {

	final OTPGeneration activity;

	CountryPickerListener(OTPGeneration otp) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = otp;
	}

	@Override
	public void onClick(View v) {
		this.activity.openCountryPicker();
	}
}
