/*
 * Server-side binder base for the roster service: a concrete subclass implements the
 * XMPPRosterService methods, and onTransact turns each incoming parcel into one call on them. Each
 * numbered case checks the interface token, reads the arguments in the order the proxy wrote them
 * and calls the method. It then calls writeNoException, writes any result and returns true.
 * asInterface gives callers the local object directly when it lives in the same process, and an
 * XMPPRosterServiceProxy otherwise.
 */
package com.telvalin.xmpp.client.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.telvalin.xmpp.client.StatusCallback;
import com.telvalin.xmpp.client.XMPPRosterCallbackStub;

public abstract class XMPPRosterServiceStub extends Binder implements XMPPRosterService
{
    public XMPPRosterServiceStub()
    {
        // This registration is what lets queryLocalInterface find this object, and so lets
        // asInterface avoid a proxy in-process.
        attachInterface(this, "com.telvalin.xmpp.client.service.IXMPPRosterService");
    }

    /**
     * Cast an IBinder object into an com.telvalin.xmpp.client.service.XMPPRosterService interface,
     * generating a proxy if needed.
     */
    public static XMPPRosterService asInterface(IBinder obj)
    {
        // A null binder yields null, not a proxy.
        if (obj == null)
        {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
        // Example: a binder from another process returns null from queryLocalInterface and gets
        // wrapped in an XMPPRosterServiceProxy.
        if (iin != null && iin instanceof XMPPRosterService)
        {
            return ((XMPPRosterService) iin);
        }
        return new XMPPRosterServiceProxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
                    int flags) throws RemoteException
    {
        switch (code)
        {
            // Answers the standard descriptor query without a token check.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString("com.telvalin.xmpp.client.service.IXMPPRosterService");
                return true;
            }

            case 1:
            {
                // Throws SecurityException when the caller's token is not this descriptor.
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                int status = this.getStatus();
                // writeNoException must come before the result, since the proxy calls
                // readException before readInt.
                reply.writeNoException();
                reply.writeInt(status);
                return true;
            }

            case 2:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                String statusText = this.checkConnectivity();
                reply.writeNoException();
                // A null status text is written as a null string, and the proxy reads it back as
                // null.
                reply.writeString(statusText);
                return true;
            }

            case 3:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                // Calls with no arguments still consume the token through enforceInterface before
                // acting.
                this.reloadRoster();
                reply.writeNoException();
                return true;
            }

            case 4:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                this.disconnect();
                reply.writeNoException();
                return true;
            }

            case 5:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                this.connect();
                reply.writeNoException();
                return true;
            }

            case 6:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                // The read order jabberID, alias, groupName matches the proxy's writes for code 6;
                // swapping the order on either side silently mixes up the fields.
                String jabberID = data.readString();
                String alias = data.readString();
                String groupName = data.readString();
                this.addContactWithGroup(jabberID, alias, groupName);
                reply.writeNoException();
                return true;
            }

            case 7:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                String jabberID = data.readString();
                this.addContact(jabberID);
                reply.writeNoException();
                return true;
            }

            case 8:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                String jabberID = data.readString();
                String name = data.readString();
                this.setContactName(jabberID, name);
                reply.writeNoException();
                return true;
            }

            case 9:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                String jabberID = data.readString();
                this.removeContact(jabberID);
                reply.writeNoException();
                return true;
            }

            case 10:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                // Code 10 reads the group before the contact, the reverse of the other contact
                // cases.
                String groupName = data.readString();
                String jabberID = data.readString();
                this.removeFromGroup(groupName, jabberID);
                reply.writeNoException();
                return true;
            }

            case 11:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                // Code 11 reads the contact, then the name, then the group.
                String jabberID = data.readString();
                String name = data.readString();
                String groupName = data.readString();
                this.removeContactFromGroup(jabberID, name, groupName);
                reply.writeNoException();
                return true;
            }

            case 12:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                String jabberID = data.readString();
                String group = data.readString();
                // Code 12 reads the contact and then the destination group.
                this.moveContact(jabberID, group);
                reply.writeNoException();
                return true;
            }

            case 13:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                String jabberID = data.readString();
                // Code 13 reads the jid and then the subscription type string, and forwards both
                // unchanged.
                String type = data.readString();
                this.sendSubscription(jabberID, type);
                reply.writeNoException();
                return true;
            }

            case 14:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                String jabberID = data.readString();
                // The returned text is written after writeNoException, and the proxy returns it as
                // it is, null included.
                String name = this.getContactStatus(jabberID);
                reply.writeNoException();
                reply.writeString(name);
                return true;
            }

            case 15:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                // The callback arrives as a raw binder and is wrapped back into a StatusCallback
                // before addCallback sees it.
                StatusCallback callback = XMPPRosterCallbackStub.asInterface(data.readStrongBinder());
                this.addCallback(callback);
                reply.writeNoException();
                return true;
            }

            case 16:
            {
                data.enforceInterface("com.telvalin.xmpp.client.service.IXMPPRosterService");
                // Uses the same unwrapping as code 15, so removeCallback gets an object rebuilt
                // from the binder that was sent.
                StatusCallback callback = XMPPRosterCallbackStub.asInterface(data.readStrongBinder());
                this.removeCallback(callback);
                reply.writeNoException();
                return true;
            }
        }
        // Any other code, including ones this stub does not handle, goes to Binder's default
        // handling.
        return super.onTransact(code, data, reply, flags);
    }

}
