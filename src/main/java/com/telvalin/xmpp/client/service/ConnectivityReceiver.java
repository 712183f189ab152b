/*
 * Broadcast receiver that, for any intent it is registered for, asks the ConnectionManager to
 * recheck connectivity; the intent's contents are not read.
 */
package com.telvalin.xmpp.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {
	final ConnectionManager manager;

	ConnectivityReceiver(ConnectionManager m) {
		manager = m;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		manager.checkConnectivity();
	}
}
