/*
 * Bridges the message-received broadcast to MainActivity by reloading its notification list; any
 * error during the reload is caught and printed so the receiver never throws.
 */
package com.app.flaxitalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageReceiver extends BroadcastReceiver {

	final MainActivity activity;

	MessageReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.telvalin.mosippro.MSG_RECEIVED")) {
			try {
				activity.loadNotifications();
			} catch (Exception e) {
				System.out.println("Application is Msg Recv error");
			}
		}

	}

}
