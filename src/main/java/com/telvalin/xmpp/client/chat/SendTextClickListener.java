/*
 * Click listener that nudges the message list with a zero scroll, ignoring any failure, then sends
 * the typed text through the chat window.
 */
package com.telvalin.xmpp.client.chat;

import android.view.View;

class SendTextClickListener implements
		android.view.View.OnClickListener {
	
	final ChatWindow chatWindow;
	
	SendTextClickListener(ChatWindow chatWindow) {
		this.chatWindow = chatWindow;
	}

	@Override
	public void onClick(View v) {
		
		try {
			chatWindow.messageList.smoothScrollBy(0, 0);
				} catch (Exception e) {
		}
		chatWindow.sendInputText();

		
	}
	
};
