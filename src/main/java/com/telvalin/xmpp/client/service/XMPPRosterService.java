/*
 * Binder-facing roster interface. It extends IInterface, and every method declares RemoteException
 * because calls may cross processes through XMPPRosterServiceProxy and XMPPRosterServiceStub,
 * which map each method to a fixed transaction code.
 */
package com.telvalin.xmpp.client.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.telvalin.xmpp.client.StatusCallback;

public interface XMPPRosterService
		extends IInterface
{
	/**
	 * Callbacks travel as binders; the stub rebuilds them with XMPPRosterCallbackStub.asInterface.
	 */
	public void addCallback(StatusCallback callback)
			throws RemoteException;

	public void removeCallback(StatusCallback callback)
			throws RemoteException;

	public int getStatus()
			throws RemoteException;

	public String checkConnectivity()
			throws RemoteException;

	public void reloadRoster()
			throws RemoteException;

	public void disconnect()
			throws RemoteException;

	public void connect()
			throws RemoteException;

	public void addContactWithGroup(String jid, String alias, String group)
			throws RemoteException;

	public void addContact(String jid)
			throws RemoteException;

	public void setContactName(String jid, String alias)
			throws RemoteException;

	public void removeContact(String jid)
			throws RemoteException;

	/**
	 * Here the group comes before the contact, unlike the other two-string roster methods.
	 */
	public void removeFromGroup(String group, String jid)
			throws RemoteException;

	public void removeContactFromGroup(String jid, String alias, String group)
			throws RemoteException;

	public void moveContact(String jid, String to)
			throws RemoteException;

	public void sendSubscription(String jid, String type)
			throws RemoteException;

	public String getContactStatus(String jid)
			throws RemoteException;
}
