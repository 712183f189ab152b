/*
 * Validates the OTP form in order: a country code is present, a phone number is present, and the
 * number is longer than six characters. It then starts OtpRequestTask if a network is available.
 * Each failed check shows its own message.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class OtpSubmitListener implements View.OnClickListener {

	final OTPGeneration activity;

	OtpSubmitListener(OTPGeneration otp) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = otp;
	}

	@Override
	public void onClick(View v) {

		if (this.activity.country_code.getText().toString().length() != 0) {
			if (this.activity.otpPhnNo_et.getText().toString().length() != 0) {
				// Seven characters is the minimum: "1234567" passes, "123456" gets the
				// valid-number message.
				if ((this.activity.otpPhnNo_et.getText().toString().length()) > 6) {
					// Joined with no separator, e.g. code "44" and number "1234567" give
					// "441234567".
					this.activity.phoneNumber = this.activity.country_code.getText().toString()
							+ this.activity.otpPhnNo_et.getText().toString();

					if (Splash.isNetworkAvailable(this.activity.con)) {
						// The task gets a single empty string; the number travels on the
						// activity's phoneNumber field.
						new OtpRequestTask(this.activity)
								.execute((new String[] { "" }));
					} else {
						this.activity.appUtils.showMessage(
								"Please check your internet connection is ON",
								this.activity.con);
					}

				} else {
					this.activity.appUtils.showMessage("Please enter the Valid Phone Number",
							this.activity.con);
				}

			} else {
				this.activity.appUtils.showMessage("Please enter the Phone Number",
						this.activity.con);
			}
		} else {
			this.activity.appUtils.showMessage("Please enter the Country Code", this.activity.con);
		}
	}
}
