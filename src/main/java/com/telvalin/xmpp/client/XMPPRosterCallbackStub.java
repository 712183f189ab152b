/*
 * Binder base class for the status callback. A subclass receives onStatusChanged through
 * onTransact, and asInterface gives callers either the local object or a proxy. The token string
 * must match the proxy's exactly, because enforceInterface checks it on each call.
 */
package com.telvalin.xmpp.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class XMPPRosterCallbackStub extends Binder implements StatusCallback
{
    public XMPPRosterCallbackStub()
    {
        // attachInterface makes queryLocalInterface return this object for the token, so callers
        // in the same process skip parceling.
        this.attachInterface(this, "com.telvalin.xmpp.client.IXMPPRosterCallback");
    }

    public static StatusCallback asInterface(IBinder iBinder)
    {
        StatusCallback that;
        // A null binder yields null rather than a proxy.
        if (iBinder == null)
        {
            that = null;
        } else
        {
            IInterface local = iBinder.queryLocalInterface("com.telvalin.xmpp.client.IXMPPRosterCallback");
            // A binder from another process has no local interface, so it is wrapped in a proxy
            // that parcels each call.
            if (local != null && local instanceof StatusCallback)
                that = (StatusCallback) local;
            else
                that = new XMPPRosterCallbackProxy(iBinder);
        }
        return that;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel DataIN, Parcel DataOUT, int flags)
            throws RemoteException
    {
        boolean Result;

        switch (code)
        {
            // Code 1 is the callback's only method, and it reads the status int in the order the
            // proxy wrote it.
            case 1:
                DataIN.enforceInterface("com.telvalin.xmpp.client.IXMPPRosterCallback");
                int status = DataIN.readInt();								// Read Parameter from DataIN
                this.onStatusChanged(status);									// Call implemented function
                DataOUT.writeNoException();									// Send success return flag
                Result = true;
                break;
            // The standard interface query is answered with the token string.
            case INTERFACE_TRANSACTION:
                DataOUT.writeString("com.telvalin.xmpp.client.IXMPPRosterCallback");		// Copy interface token to the DataOUT object
                Result = true;
                break;
            default:
                // Any other code goes to Binder's default handling.
                Result = super.onTransact(code, DataIN, DataOUT, flags);
        }
        return Result;
    }
}
