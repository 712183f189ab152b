/*
 * Background task that calls RegistrationState.addCallerId off the UI thread and reports nothing
 * back.
 */
package com.app.flaxitalk.ui;

import android.os.AsyncTask;

class RegistrationRefreshTask extends AsyncTask<Void, Void, Void> {
    final RegistrationState owner;

    RegistrationRefreshTask(RegistrationState owner) {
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
