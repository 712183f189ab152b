/*
 * Background task that runs OTPValidation.addCallerId off the UI thread and reports no progress or
 * result back.
 */
package com.app.flaxitalk.ui;

import android.os.AsyncTask;

class OtpInitTask extends AsyncTask<Void, Void, Void> {
    final OTPValidation owner;

    OtpInitTask(OTPValidation owner) {
        this.owner = owner;
    }

    protected Void loadCallerIds(Void... params) {
        owner.addCallerId();
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadCallerIds(params);
    }
}
