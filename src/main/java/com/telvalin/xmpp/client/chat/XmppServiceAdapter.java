/*
 * Wraps the bound chat service so that a RemoteException from any call is logged or printed
 * instead of thrown to the caller.
 */
package com.telvalin.xmpp.client.chat;

import android.os.RemoteException;
import android.util.Log;

import com.telvalin.xmpp.client.service.XMPPChatService;

public class XmppServiceAdapter {
	private XMPPChatService service;
	private String chatJid;

	public XmppServiceAdapter(XMPPChatService service,String chatJid) {
		this.service = service;
		this.chatJid = chatJid;
	}

	public void markChatRead(String jid) {
		try {
			service.markChatRead(jid);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void sendMessage(String jid, String message) {
		try {
			service.sendMessage(jid, message);
		} catch (RemoteException e) {
			// A failed send is only logged; the caller gets no signal that the message did not go
			// out.
			Log.e("FLAXI TALK.XMPPCSAdapter", "caught RemoteException: " + e.getMessage());
		}
	}
	
	public boolean isConnected(){
		try {
			return service.isConnected();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// A RemoteException is reported as not connected.
		return false;
	}

}
