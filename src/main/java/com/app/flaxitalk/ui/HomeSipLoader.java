package com.app.flaxitalk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On com.app.flaxitalk.BAL_UPDATE (sent after a recharge, a transfer or a payment) loads the
 * balance again; the work is a database read and a server request, so it runs on its own thread.
 */
class HomeSipLoader extends BroadcastReceiver {
	final HomeSIP homeSip;

	HomeSipLoader(HomeSIP homeSip) {
		this.homeSip = homeSip;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new Thread(new BalanceLoadRunnable(this)).start();
	}
}
