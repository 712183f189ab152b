package com.app.flaxitalk.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.config.AppConfig;

/**
 * Sends the invite SMS off the UI thread behind a progress dialog, then shows the activity's result.
 */
class SendMessageTask extends AsyncTask<Void, Void, Void> {

	final InviteContact activity;
	private ProgressDialog progressDialog;

	SendMessageTask(InviteContact contact) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = contact;
	}

	protected Void sendInBackground(Void as[]) {

		this.activity.sendSms();
		try {
			// result is read after sendSms returns. Only the success text triggers the
			// balance link.
			if (this.activity.result.equals("Your Message Sent Successfully")) {
				// balance link
				SipProfile account = SipProfile.getProfileById(
						this.activity.getApplicationContext(), 1, DBProvider.ACCOUNT_PROJECTION);
				if (account != null) {
					String rechargeLink = this.activity.prefStore
							.getString("bal_link", "");
					AppConfig.fetchBalance(rechargeLink, Splash.serverUrl,
							account.username, account.password,account.username,
							this.activity.getApplicationContext());
				}
			}
		} catch (Exception e) {
		}

		return null;
	}

	protected void onSendFinished(Void result) {

		try {
			if (this.activity.result.equals("Your Message Sent Successfully")) {
				this.activity.prefStore.putBoolean("call_ended", true);
			}
			// The progress dialog goes before the result dialog is shown.
			this.progressDialog.cancel();
				this.activity.showMessageDialog(this.activity.result);

		} catch (Exception e) {

		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {

		// Indeterminate and not cancelable, so the user waits for the result.
		this.progressDialog = ProgressDialog.show(this.activity, null, "Sending Message Please wait...", true,
				false);
		this.progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected Void doInBackground(Void... params) {

		return sendInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {

		onSendFinished(result);
	}
}
