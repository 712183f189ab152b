/*
 * Validate-button handler that checks the OTP field before starting VerifyOtpTask.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class OtpValidateListener implements View.OnClickListener {
    final OTPValidation owner;

    OtpValidateListener(OTPValidation owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: empty, then fewer than six characters (e.g. "12345"), then
        // network. Only a code of six or more characters, with a network available, reaches
        // VerifyOtpTask.
        if (OTPValidation.otpEditText.getText().toString().length() == 0) {
            owner.appUtils.showMessage("Please enter the OTP code", owner.context);
        } else if (OTPValidation.otpEditText.getText().toString().length() < 6) {
            owner.appUtils.showMessage("Please enter the valid OTP code", owner.context);
        } else if (Splash.isNetworkAvailable(owner.context)) {
            new VerifyOtpTask(owner).execute(new String[]{""});
        } else {
            owner.appUtils.showMessage("Please check your internet connection is ON", owner.context);
        }
    }
}
