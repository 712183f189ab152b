/*
 * Background task that calls RegistrationState.getSubscriberID off the UI thread and returns
 * nothing.
 */
package com.app.flaxitalk.ui;

import android.os.AsyncTask;

class SubscriberIdTask extends AsyncTask<Void, Void, Void>{
    final RegistrationState owner;

    SubscriberIdTask(RegistrationState owner) {
        this.owner = owner;
    }

    protected Void loadSubscriberId(Void... params) {
        owner.getSubscriberID();
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadSubscriberId(params);
    }
}
