package com.telvalin.xmpp.client.chat;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telvalin.xmpp.client.service.XMPPChatServiceStub;

/**
 * Connection to the chat service; creates the XmppServiceAdapter.
 */
class ChatServiceConnection implements ServiceConnection {

	final ChatWindow chatWindow;
	
	ChatServiceConnection(ChatWindow chatWindow) {
		this.chatWindow = chatWindow;
	}

	/**
	 * chatStore must be assigned before the calls below use it. Through it the chat is first marked
	 * read; then contact status reloads.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
		chatWindow.chatStore = new XmppServiceAdapter(
				XMPPChatServiceStub.asInterface(service),chatWindow.chatJid);
		chatWindow.chatStore.markChatRead(chatWindow.chatJid);
		chatWindow.loadContactStatus();
	}

	public void onServiceDisconnected(ComponentName name) {
	}
}
