/*
 * Packs each SipServiceInterface call into a Parcel and sends it through the remote binder, one
 * blocking transaction per call. args starts every request with the interface token, each method
 * writes its arguments in the order SipServiceStub reads them, and call runs the transaction,
 * rethrows an exception the service wrote and hands back the reply. Getters read their result from
 * that reply; the other methods just recycle it.
 */
package com.app.flaxitalk.api;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of SipServiceInterface for a service in another process: each call writes the
 * interface token and its arguments, then makes a blocking transaction with SipServiceStub's code.
 */
class SipServiceProxy implements SipServiceInterface {

	private final IBinder remote;

	SipServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/**
	 * The data parcel is recycled on every path; the reply is recycled here only on failure,
	 * otherwise the caller owns it and must recycle it.
	 */
	private Parcel call(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} catch (RemoteException | RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}

	/**
	 * The stub's enforceInterface checks this token before it reads any argument.
	 */
	private Parcel args() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
		return data;
	}

	@Override
	public void makeCall(String number, int accountId, Bundle options) throws RemoteException {
		Parcel data = args();
		data.writeString(number);
		data.writeInt(accountId);
		// A 1 or 0 flag goes before the bundle so the stub knows whether to read one; a null
		// options arrives as null.
		if (options != null) {
			data.writeInt(1);
			options.writeToParcel(data, 0);
		} else {
			data.writeInt(0);
		}
		call(1, data).recycle();
	}

	@Override
	public void setAccountRegistration(int accountId, int renew) throws RemoteException {
		Parcel data = args();
		data.writeInt(accountId);
		data.writeInt(renew);
		call(2, data).recycle();
	}

	@Override
	public void reloadAccounts() throws RemoteException {
		call(3, args()).recycle();
	}

	@Override
	public SipCallSession[] getCalls() throws RemoteException {
		Parcel reply = call(4, args());
		// createTypedArray reads the layout writeTypedArray left, a null array included.
		SipCallSession[] calls = reply.createTypedArray(SipCallSession.CREATOR);
		reply.recycle();
		return calls;
	}

	@Override
	public MediaState getCurrentMediaState() throws RemoteException {
		Parcel reply = call(5, args());
		MediaState state = reply.readTypedObject(MediaState.CREATOR);
		reply.recycle();
		return state;
	}

	/**
	 * Booleans go as 1 or 0; the stub takes any nonzero value as true.
	 */
	private void callWithInt(int code, int value) throws RemoteException {
		Parcel data = args();
		data.writeInt(value);
		call(code, data).recycle();
	}

	@Override
	public void hangup(int callId) throws RemoteException {
		callWithInt(6, callId);
	}

	@Override
	public void setMicrophoneMute(boolean on) throws RemoteException {
		callWithInt(7, on ? 1 : 0);
	}

	@Override
	public void setSpeakerphoneOn(boolean on) throws RemoteException {
		callWithInt(8, on ? 1 : 0);
	}

	@Override
	public void setBluetoothOn(boolean on) throws RemoteException {
		callWithInt(9, on ? 1 : 0);
	}

	@Override
	public void transferCall(int callId, int otherCallId, int accountId) throws RemoteException {
		Parcel data = args();
		data.writeInt(callId);
		data.writeInt(otherCallId);
		data.writeInt(accountId);
		call(10, data).recycle();
	}

	@Override
	public void confirmZrtp(int callId) throws RemoteException {
		callWithInt(11, callId);
	}

	@Override
	public void sendMessage(String text, String sipAddress, int accountId) throws RemoteException {
		Parcel data = args();
		data.writeString(text);
		data.writeString(sipAddress);
		data.writeInt(accountId);
		call(12, data).recycle();
	}
}
