/*
 * Client-side binder proxy for the roster service. Every method follows the same steps: obtain a
 * data Parcel and a reply Parcel, then write the interface token and the arguments. It then calls
 * transact with a fixed code and flags 0, so the caller blocks until the reply arrives.
 * readException rethrows any exception the stub recorded, a result is read if there is one, and
 * both parcels are recycled in finally. The codes run from 1 to 16. Each code and its argument
 * order must stay in step with XMPPRosterServiceStub.onTransact, or the stub reads the wrong
 * fields or falls through to Binder's default handling.
 */
package com.telvalin.xmpp.client.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.telvalin.xmpp.client.StatusCallback;

class XMPPRosterServiceProxy implements XMPPRosterService
{
    /**
     * The remote service binder that every call transacts on; asBinder returns it unchanged.
     */
    private IBinder remote;

    XMPPRosterServiceProxy(IBinder remote)
    {
        this.remote = remote;
    }

    @Override
    public void addCallback(StatusCallback callback) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            // The stub's enforceInterface rejects the call if this descriptor differs from its
            // own.
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            // A null callback is sent as a null binder instead of calling asBinder on null.
            IBinder callbackBinder = ((null != callback) ? callback.asBinder() : null);
            data.writeStrongBinder(callbackBinder);
            // Code 15 maps to the stub's addCallback case, which reads the binder back and wraps
            // it with XMPPRosterCallbackStub.asInterface.
            remote.transact(15, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }

    }

    @Override
    public void removeCallback(StatusCallback callback) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            IBinder callbackBinder = ((null != callback) ? callback.asBinder() : null);
            data.writeStrongBinder(callbackBinder);
            // Code 16 mirrors code 15 but ends in removeCallback.
            remote.transact(16, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getStatus() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            // For code 1 the stub calls writeNoException and then writes the status int, so
            // readException must come first.
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String checkConnectivity() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            remote.transact(2, data, reply, 0);
            // readException runs before readString, so a recorded remote exception surfaces
            // instead of being read as text.
            reply.readException();
            // This is null whenever the service wrote a null status text.
            return reply.readString();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void reloadRoster() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            // Code 3 sends only the token and expects no result.
            remote.transact(3, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void addContactWithGroup(String jid, String alias, String group)
                    throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            // Code 6 sends jid, alias and group in that order, and the stub reads them back as
            // jabberID, alias and groupName.
            data.writeString(jid);
            data.writeString(alias);
            data.writeString(group);
            remote.transact(6, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void addContact(String jid) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            data.writeString(jid);
            // Code 7 sends only the jid; if the service process has died, transact throws a
            // RemoteException and finally still recycles both parcels.
            remote.transact(7, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setContactName(String jid, String alias) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            data.writeString(jid);
            data.writeString(alias);
            // Code 8 sends the jid and then the alias, which the stub reads as jabberID and name.
            remote.transact(8, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void removeContact(String userId) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            data.writeString(userId);
            // Code 9 sends only the contact's jid.
            remote.transact(9, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void removeFromGroup(String name, String userId)
                    throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            // The group name is written first and the contact second, matching the stub's
            // groupName-then-jabberID read order for code 10.
            data.writeString(name);
            data.writeString(userId);
            remote.transact(10, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void removeContactFromGroup(String jabberID, String name,
                    String groupName) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            data.writeString(jabberID);
            data.writeString(name);
            data.writeString(groupName);
            // Code 11 sends three strings: contact, name and group.
            remote.transact(11, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getContactStatus(String jid) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            data.writeString(jid);
            // For code 14 the reply string is returned after readException, and it may be null if
            // the service wrote null.
            remote.transact(14, data, reply, 0);
            reply.readException();
            return reply.readString();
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
        // Returns the remote binder, not this proxy, so passing the interface across binder again
        // reaches the real service.
        return remote;
    }

    @Override
    public void disconnect() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            // Code 4 pairs with the stub's disconnect case.
            remote.transact(4, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void sendSubscription(String jabberID, String type)
                    throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            data.writeString(jabberID);
            data.writeString(type);
            // Code 13 sends the jid, then the type.
            remote.transact(13, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void moveContact(String jabberID, String group)
                    throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            data.writeString(jabberID);
            data.writeString(group);
            // Code 12 sends the contact jid first, then the target group.
            remote.transact(12, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void connect() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.telvalin.xmpp.client.service.IXMPPRosterService");
            // Code 5 pairs with the stub's connect case.
            remote.transact(5, data, reply, 0);
            // Returns only after the stub's connect call itself returns, since the transaction is
            // synchronous.
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }

}
