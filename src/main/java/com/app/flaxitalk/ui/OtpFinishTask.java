/*
 * Background task that calls OTPValidation.fetchSubscriberId off the UI thread. VerifyOtpTask
 * starts it once the profile row has been saved.
 */
package com.app.flaxitalk.ui;

import android.os.AsyncTask;

class OtpFinishTask extends AsyncTask<Void, Void, Void> {
    final OTPValidation owner;

    OtpFinishTask(OTPValidation owner) {
        this.owner = owner;
    }

    protected Void loadSubscriberId(Void... params) {
        owner.fetchSubscriberId();
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadSubscriberId(params);
    }
}
