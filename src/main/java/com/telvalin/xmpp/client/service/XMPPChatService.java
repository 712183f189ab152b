package com.telvalin.xmpp.client.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The chat binder's interface (descriptor com.telvalin.xmpp.client.service.IXMPPChatService),
 * one method per transaction code of XMPPChatServiceStub and XMPPChatServiceProxy.
 */
public interface XMPPChatService extends IInterface
{
	/** Code 1: sends message to jid, or stores it to go out on the next connect. */
	public void sendMessage(String jid, String message) throws RemoteException;

	/** Code 2. */
	public boolean isConnected() throws RemoteException;

	/** Code 3: the chat with jid is open; its messages count as read and its notification goes. */
	public void markChatRead(String jid) throws RemoteException;
}
