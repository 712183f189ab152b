package com.app.flaxitalk.ui.messages;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.ui.Splash;
import com.app.flaxitalk.util.AppConfig;

/**
 * Sends the message off the UI thread and refreshes the balance only after a successful send.
 */
class SendSmsTask extends AsyncTask<Void, Void, Void> {

    final SMSHistory activity;
    private ProgressDialog progressDialog;

    SendSmsTask(SMSHistory activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params1) {

        // The outcome is read back from activity.resultMessage, which must be set by sendMessage.
        activity.sendMessage();
        try {
            // The success test is an exact string match, so any change to that text disables the
            // balance refresh and the success handling.
            if (activity.resultMessage.equals("Your Message Sent Successfully")) {
                SipProfile account = SipProfile.getProfileById(activity.getApplicationContext(), 1, DBProvider.ACCOUNT_PROJECTION);
                if (account != null) {
                    String baliv = activity.prefs.getString("bal_link", "");
                    AppConfig.fetchBalance(baliv, Splash.serverUrl, account.username, account.password, account.getSipDomain(), activity.getApplicationContext());
                }
            }
        } catch (Exception e2) {

        }
        return null;
    }

    protected void onPreExecute() {
        // Indeterminate and not cancelable, so the user waits until onPostExecute closes it.
        progressDialog = ProgressDialog.show(activity, null, "Sending Message Please wait...", true, false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    protected void onPostExecute(Void params2) {
        try {
            // Only on success is the send logged and the input cleared.
            if (activity.resultMessage.equals("Your Message Sent Successfully")) {
                activity.prefs.putBoolean("call_ended", true);
                activity.saveCallLog(activity.lastNumber);
                activity.messageInput.setText("");
            }
            // The progress dialog is closed before the result is shown. An exception above skips
            // both steps.
            progressDialog.cancel();
            activity.showResult(activity.resultMessage);

        } catch (Exception e) {

        }
        super.onPostExecute(params2);
    }
}
