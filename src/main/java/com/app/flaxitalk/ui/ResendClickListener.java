/*
 * Resend-button handler that starts ResendOtpTask when a network is available. Otherwise it shows
 * a message asking the user to turn the connection on.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class ResendClickListener implements View.OnClickListener {
    final OTPValidation owner;

    ResendClickListener(OTPValidation owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (Splash.isNetworkAvailable(owner.context)) {
            new ResendOtpTask(owner).execute(new String[]{""});
        } else {
            owner.appUtils.showMessage("Please check your internet connection is ON", owner.context);
        }
    }
}
