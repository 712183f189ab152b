/*
 * Content observer that reloads the chat window's contact status on each change, delivered through
 * a Handler on the constructing thread's Looper.
 */
package com.telvalin.xmpp.client.chat;

import android.database.ContentObserver;
import android.os.Handler;

class ContactStatusObserver extends ContentObserver {
	
	final ChatWindow chatWindow;
	
	public ContactStatusObserver(ChatWindow chatWindow) {
		super(new Handler());
		this.chatWindow = chatWindow;
	}

	
	public void onChange(boolean selfChange) {
		chatWindow.loadContactStatus();
	}
	
}
