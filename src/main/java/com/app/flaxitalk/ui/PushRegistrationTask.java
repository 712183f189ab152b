/*
 * Background task that registers the device for push through ServerUtilities.register. It passes
 * the user name, SIP domain, registration id, IMEI and a push URL read from RegistrationState
 * preferences. When it finishes, it clears the static RegistrationState.registerTask on the UI
 * thread.
 */
package com.app.flaxitalk.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.app.flaxitalk.ServerUtilities;
import com.app.flaxitalk.config.AppConfig;

class PushRegistrationTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final String username;
    private final String sipDomain;
    private final String registrationId;
    private final String imei;

    PushRegistrationTask(Context context, String username, String sipDomain, String registrationId, String imei) {
        this.context = context;
        this.username = username;
        this.sipDomain = sipDomain;
        this.registrationId = registrationId;
        this.imei = imei;
    }

    protected Void registerPush(Void... params) {
        // Falls back to the trimmed AppConfig.pushUrl when no "push_url" preference is
        // stored.
        String pushUrl = RegistrationState.prefs.getString("push_url", AppConfig.pushUrl.trim());
        ServerUtilities.register(context, username, sipDomain, registrationId, imei, pushUrl);
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return registerPush(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs only if doInBackground returns normally. If register throws or the task is
        // cancelled, onPostExecute does not run and registerTask keeps pointing at this task.
        RegistrationState.registerTask = null;
    }
}
