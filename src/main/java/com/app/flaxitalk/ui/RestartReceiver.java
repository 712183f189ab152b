package com.app.flaxitalk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On com.app.flaxitalk.APP_RESTART starts the app again from Splash, which provisions the account
 * and opens a new home screen, and closes this one.
 */
class RestartReceiver extends BroadcastReceiver {
	final HomeSIP homeSip;

	RestartReceiver(HomeSIP homeSip) {
		this.homeSip = homeSip;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		homeSip.startActivity(new Intent(homeSip, Splash.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		homeSip.finish();
	}
}
