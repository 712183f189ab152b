/*
 * Receives the binder transactions that SipServiceProxy sends and calls the matching abstract
 * method, which the service implements. For codes 1 to 12 it checks the interface token, reads the
 * arguments in the order the proxy wrote them, calls the method, then writes a no-exception header
 * followed by any result. Other codes go to Binder's own handling.
 */
package com.app.flaxitalk.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Service-side dispatcher of SipServiceInterface. The codes 1 to 12 and the argument order of
 * each must stay in step with SipServiceProxy.
 */
public abstract class SipServiceStub extends Binder implements SipServiceInterface {

	static final String DESCRIPTOR = "com.app.flaxitalk.api.ISipService";

	public SipServiceStub() {
		// In-process, asInterface hands back this object itself.
		attachInterface(this, DESCRIPTOR);
	}

	/** The interface behind a binder: the service itself in-process, a proxy otherwise. */
	public static SipServiceInterface asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		// In the same process this finds the object attached in the constructor, so calls skip
		// parcelling; from another process it is null and a proxy is made.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin instanceof SipServiceInterface) {
			return (SipServiceInterface) iin;
		}
		return new SipServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == INTERFACE_TRANSACTION) {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		if (code < 1 || code > 12) {
			return super.onTransact(code, data, reply, flags);
		}
		// A request carrying another token fails here with a SecurityException before any argument
		// is read.
		data.enforceInterface(DESCRIPTOR);
		switch (code) {
		case 1: {
			String number = data.readString();
			int accountId = data.readInt();
			// Mirrors the proxy's presence flag: 0 means no bundle follows.
			Bundle options = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
			makeCall(number, accountId, options);
			reply.writeNoException();
			break;
		}
		case 2: {
			int accountId = data.readInt();
			setAccountRegistration(accountId, data.readInt());
			reply.writeNoException();
			break;
		}
		case 3:
			reloadAccounts();
			reply.writeNoException();
			break;
		case 4: {
			SipCallSession[] calls = getCalls();
			// The header goes before the result because the proxy's readException consumes it
			// first.
			reply.writeNoException();
			reply.writeTypedArray(calls, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			break;
		}
		case 5: {
			MediaState state = getCurrentMediaState();
			reply.writeNoException();
			reply.writeTypedObject(state, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			break;
		}
		case 6:
			hangup(data.readInt());
			reply.writeNoException();
			break;
		case 7:
			setMicrophoneMute(data.readInt() != 0);
			reply.writeNoException();
			break;
		case 8:
			setSpeakerphoneOn(data.readInt() != 0);
			reply.writeNoException();
			break;
		case 9:
			setBluetoothOn(data.readInt() != 0);
			reply.writeNoException();
			break;
		case 10: {
			int callId = data.readInt();
			int otherCallId = data.readInt();
			// Java evaluates arguments left to right, so this third read yields accountId.
			transferCall(callId, otherCallId, data.readInt());
			reply.writeNoException();
			break;
		}
		case 11:
			confirmZrtp(data.readInt());
			reply.writeNoException();
			break;
		case 12: {
			String text = data.readString();
			String sipAddress = data.readString();
			sendMessage(text, sipAddress, data.readInt());
			reply.writeNoException();
			break;
		}
		}
		return true;
	}
}
