package com.app.flaxitalk.ui;

import android.os.AsyncTask;

import com.app.flaxitalk.db.ContactDatabase;

/**
 * Started by Splash when an account is stored: loads the phone numbers still waiting to be asked
 * about (ContactDatabase's pending numbers) into Splash.pendingList, the list that the home
 * screen's XMPP connection removes from the roster once it is online.
 */
class LoadDataTask extends AsyncTask<Void, Void, Void> {
	final Splash splash;

	LoadDataTask(Splash splash) {
		this.splash = splash;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Splash.pendingList = new ContactDatabase(splash.getApplicationContext()).getPendingNumbers();
		return null;
	}
}
