/*
 * Broadcast receiver for a ping timeout: it logs the manager's current pingTarget and posts a
 * status update, without changing the connection state itself.
 */
package com.telvalin.xmpp.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PingTimeoutReceiver extends BroadcastReceiver {
	final ConnectionManager manager;

	PingTimeoutReceiver(ConnectionManager m) {
		manager = m;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		manager.log("Ping: timeout for " + manager.pingTarget);
		manager.updateStatus("Ping timeout");
	}
}
