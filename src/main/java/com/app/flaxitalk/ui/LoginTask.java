/*
 * AsyncTask for login. onPreExecute needs a mobile or Wi-Fi connection: without one it toasts and
 * cancels; with one it disables submit, loads profile 1 and shows a progress dialog.
 * doInBackground calls AppConfig.login and leaves the code in the static Login.loginStatus.
 * onPostExecute reads it: 5 saves settings and inserts or updates the profile. Other codes except
 * 111 show an error, but only while the screen is in the foreground.
 */
package com.app.flaxitalk.ui;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.config.AppConfig;

class LoginTask extends AsyncTask<Void, Void, Void> {

	final Login activity;
	/**
	 * Assigned only in onPreExecute's network branch; the result handler assumes it exists.
	 */
	private ProgressDialog progressDialog;

	LoginTask(Login login) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = login;
	}

	/**
	 * Worker-thread step that sets Splash.stage before calling login.
	 */
	protected Void registerInBackground(Void as[]) {

		try {
			Splash.stage = 11;
			// registerUser returns a status code kept in loginStatus. If it throws, the earlier
			// value stays.
			Login.loginStatus = AppConfig.login(Splash.serverUrl,
					this.activity.userId, this.activity.userName, this.activity.password);
		} catch (Exception e) {

		}

		return null;
	}

	protected void onRegisterFinished(Void result) {

		// Only 5 saves; otherwise 2 shows "Inactive Dialer", 3 shows "Server Error 3", and any
		// other code except 111 shows "Wrong Dialer".
		if (Login.loginStatus == 5) {

			System.out.println("username before set profile =="+this.activity.userName);
			this.activity.saveLoginSettings();
			// Id -1 means the profile is new, so it is inserted; otherwise the row with that id is
			// updated.
			if (this.activity.account.id == -1) {

				this.activity.getContentResolver().insert(SipProfile.CONTENT_URI,
						this.activity.account.getDbContentValues());
			} else {
				this.activity.getContentResolver().update(
						ContentUris.withAppendedId(SipProfile.CONTENT_ID_URI_BASE,
								this.activity.account.id),
						this.activity.account.getDbContentValues(), null, null);
			}

			// The dialog is dismissed either way; only a foreground screen navigates home.
			if (Login.isForeground) {
				this.activity.openHomeScreen();
				this.progressDialog.dismiss();
			} else {
				this.progressDialog.dismiss();
			}

		} else if (Login.isForeground && Login.loginStatus != 111) {

			String error_message = "Wrong Dialer";

			if (Login.loginStatus == 2) {
				error_message = "Inactive Dialer";
			} else if (Login.loginStatus == 3) {
				error_message = "Server Error 3";
			}

			// Submit is re-enabled only on this error path; after success, status 111 or a
			// backgrounded failure it stays disabled.
			this.activity.submit.setEnabled(true);

			this.activity.appUtils.showMessage(error_message, this.activity.con);
			try {
				this.progressDialog.dismiss();
			} catch (Exception e) {

			}
		}

	}

	@Override
	protected void onPreExecute() {

		ConnectivityManager connectivityManager = (ConnectivityManager) this.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Either network type may be missing on the device
		boolean mobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

		// The progress dialog, profile load and registration happen only when a network is found.
		if (!mobile && !wifi) {
			Toast.makeText(this.activity,
					"Please make sure your Network Connection is ON",
					Toast.LENGTH_LONG).show();
			// Cancelling here makes AsyncTask skip onPostExecute, so no login result is handled.
			cancel(true);

		} else {
			this.activity.submit.setEnabled(false);
			// Cleared before each attempt so an earlier attempt's message does not carry over.
			AppConfig.statusMessage = "";
			// Loaded here so onRegisterFinished can choose insert or update from account.id.
			this.activity.account = SipProfile.getProfileById(this.activity, 1,
					DBProvider.ACCOUNT_PROJECTION);

			this.progressDialog = ProgressDialog.show(this.activity, null,
					"Registering ...", true, true);

		}
	}

	@Override
	protected Void doInBackground(Void... params) {

		return registerInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {

		onRegisterFinished(result);
	}
}
