/*
 * Background task that has ServerUtilities send a push notification carrying message from the SIP
 * username to the user part of the chat JID, using the push_url preference or else
 * AppConfig.pushUrl.
 */
package com.telvalin.xmpp.client.chat;

import android.os.AsyncTask;

import com.app.flaxitalk.ServerUtilities;
import com.app.flaxitalk.config.AppConfig;

class PushNotifyTask extends
		AsyncTask<String, Integer, String> {
	
	final ChatWindow chatWindow;
	
	String message = "";

	public PushNotifyTask(ChatWindow chatWindow, String message) {
		super();
		this.chatWindow = chatWindow;
		this.message = message;
	}

	protected String sendPush(String... params) {
		ServerUtilities
				.sendMessage(chatWindow.getApplicationContext(), message,
						chatWindow.sipProfile.username,
						chatWindow.chatJid.split("@")[0],
						chatWindow.preferences.getString("push_url",
								AppConfig.pushUrl.trim()));
		// The execute arguments are ignored and the result is always null.
		return null;
	}

	@Override
	protected String doInBackground(String... params) {
		return sendPush(params);
	}

}
