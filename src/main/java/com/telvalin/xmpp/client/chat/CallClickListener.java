package com.telvalin.xmpp.client.chat;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * OnClickListener that places a call to the chat partner unless it is the
 * registered user.
 */
class CallClickListener implements View.OnClickListener {

	final ChatWindow chatWindow;

	CallClickListener(ChatWindow chatWindow) {
		this.chatWindow = chatWindow;
	}

	public void onClick(View v) {
		try {
			// Compares the JID's user part, case-insensitively, with the SIP username, so users
			// cannot call themselves. Any exception, such as from null fields, is logged.
			if (chatWindow.chatJid.split("@")[0]
					.equalsIgnoreCase(chatWindow.sipProfile.username)) {
				Toast.makeText(chatWindow.getApplicationContext(),
						"Call not allowed to the Registered  User",
						Toast.LENGTH_SHORT).show();
			} else {

				chatWindow.placeCall(chatWindow.chatJid.split("@")[0]);
			}
		} catch (Exception e) {
			Log.e("FLAXI TALK.ChatWindow", "call failed", e);
		}

	}
};
