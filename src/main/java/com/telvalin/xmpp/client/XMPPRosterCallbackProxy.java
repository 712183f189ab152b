/*
 * Client-side proxy for a status callback that lives behind another binder. onStatusChanged packs
 * the token and status into a parcel and sends transaction code 1, which
 * XMPPRosterCallbackStub.onTransact unpacks in the same order.
 */
package com.telvalin.xmpp.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class XMPPRosterCallbackProxy implements com.telvalin.xmpp.client.StatusCallback
{
    private IBinder binder;

    XMPPRosterCallbackProxy(IBinder callBackBinder)
    {
        binder  = callBackBinder;
    }

    @Override
    public void onStatusChanged(int newStatus) throws RemoteException {
        Parcel DataIN = Parcel.obtain();
        Parcel DataOUT = Parcel.obtain();
        try
        {
            DataIN.writeInterfaceToken("com.telvalin.xmpp.client.IXMPPRosterCallback");		// Write Interface key
            DataIN.writeInt(newStatus);											// Write Parameter data

            // Flags 0 makes the call wait for the reply, and readException rethrows any exception
            // the other side wrote.
            binder.transact(1, DataIN, DataOUT, 0);						// Execute the remote procedure call

            DataOUT.readException();											// Read the result status
        }
        finally
        {
            // Both parcels go back to the pool even when transact or readException throws.
            DataOUT.recycle();
            DataIN.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
