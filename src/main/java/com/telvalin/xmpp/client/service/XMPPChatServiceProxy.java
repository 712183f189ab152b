/*
 * Client-side binder proxy for the chat service. Each call packs the interface token and its
 * arguments into a Parcel, sends it synchronously through the remote IBinder and unpacks the
 * reply. Transaction codes and argument order must match XMPPChatServiceStub.onTransact: 1 is
 * sendMessage, 2 is isConnected and 3 is markChatRead.
 */
package com.telvalin.xmpp.client.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class XMPPChatServiceProxy
		implements XMPPChatService
{
    private IBinder remote;

    XMPPChatServiceProxy(IBinder remote)
    {
        this.remote = remote;
    }

    @Override
    public void markChatRead(String jid) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPChatService");
            data.writeString(jid);
            remote.transact(3, data, reply, 0);
            // Rethrows any exception the stub side recorded instead of writeNoException; it must
            // run before any result is read.
            reply.readException();
        }
        finally
        {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void sendMessage(String jid, String message) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPChatService");
            data.writeString(jid);
            data.writeString(message);
            remote.transact(1, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isConnected() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPChatService");
            remote.transact(2, data, reply, 0);
            reply.readException();
            // The stub writes 1 for true and 0 for false, so any nonzero int reads as true.
            return ((0 != reply.readInt()) ? true : false);
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

}
