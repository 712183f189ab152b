/*
 * Server-side binder base for the chat service: a subclass supplies sendMessage, isConnected and
 * markChatRead, and onTransact decodes incoming parcels into calls on them. asInterface lets a
 * client use the same interface whether the binder is in-process or remote.
 */
package com.telvalin.xmpp.client.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class XMPPChatServiceStub extends Binder
                implements XMPPChatService
{
    public XMPPChatServiceStub()
    {
        // Registering the descriptor lets queryLocalInterface return this object in the same
        // process, so asInterface skips the proxy.
        attachInterface(this, "com.telvalin.xmpp.client.service.IXMPPChatService");
    }

    /**
     * Cast an IBinder object into an com.telvalin.xmpp.client.service.XMPPChatService interface,
     * generating a proxy if needed.
     */
    public static XMPPChatService asInterface(IBinder obj)
    {
        if (obj == null) {
            return null;
        }
        // Example: a binder from this process yields the stub itself, while one from another
        // process has no local interface and is wrapped in an XMPPChatServiceProxy.
        IInterface iin = obj.queryLocalInterface("com.telvalin.xmpp.client.service.IXMPPChatService");
        if (((iin != null) && (iin instanceof XMPPChatService))) {
            return ((XMPPChatService)iin);
        }
        return new XMPPChatServiceProxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,int flags)
                    throws RemoteException
    {
        switch (code)
        {
            case INTERFACE_TRANSACTION:
            {
                reply.writeString("com.telvalin.xmpp.client.service.IXMPPChatService");
                return true;
            }

            case 1:
            {
                // Throws SecurityException when the caller's token differs from this descriptor,
                // so a parcel meant for another interface is rejected.
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPChatService");
                String jabberID = data.readString();
                // The read order, jid then message, mirrors the proxy's write order.
                String message = data.readString();
                this.sendMessage(jabberID, message);
                reply.writeNoException();
                return true;
            }

            case 2:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPChatService");
                boolean isConnect = this.isConnected();
                reply.writeNoException();
                reply.writeInt(((isConnect) ? 1 : 0));
                return true;
            }

            case 3:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPChatService");
                String jabberID = data.readString();
                this.markChatRead(jabberID);
                reply.writeNoException();
                return true;
            }
        }
        // Codes not listed here fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
