/*
 * Remote callback interface reporting a new integer connection status.
 */
package com.telvalin.xmpp.client;

import android.os.IInterface;
import android.os.RemoteException;

public interface StatusCallback extends IInterface
{
	public abstract void onStatusChanged(int newStatus) throws RemoteException;
}
