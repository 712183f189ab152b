package com.telvalin.xmpp.client.chat;

import android.database.ContentObserver;
import android.os.Handler;

class ChatMessageObserver extends ContentObserver {
	
	final ChatWindow chatWindow;
	
	public ChatMessageObserver(ChatWindow chatWindow) {
		// The Handler binds to the constructing thread's looper, and onChange is delivered there.
		super(new Handler());
		this.chatWindow = chatWindow;
	}

	
	public void onChange(boolean selfChange) {
		chatWindow.loadContactStatus();
	}
	
}
