package com.app.flaxitalk.api;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The SIP service's operations over binder (SipServiceStub.asInterface). Account 1 is the app's
 * only account.
 */
public interface SipServiceInterface extends IInterface {

	/** Places a call to a number or SIP address; the service opens the in-call screen. */
	public void makeCall(String number, int accountId, Bundle options) throws RemoteException;

	/** renew 1 registers the account, 0 unregisters it. */
	public void setAccountRegistration(int accountId, int renew) throws RemoteException;

	/** Reads the account again from the database and registers it. */
	public void reloadAccounts() throws RemoteException;

	public SipCallSession[] getCalls() throws RemoteException;

	public MediaState getCurrentMediaState() throws RemoteException;

	public void hangup(int callId) throws RemoteException;

	public void setMicrophoneMute(boolean on) throws RemoteException;

	public void setSpeakerphoneOn(boolean on) throws RemoteException;

	public void setBluetoothOn(boolean on) throws RemoteException;

	/** Joins the far ends of two calls and leaves both. */
	public void transferCall(int callId, int otherCallId, int accountId) throws RemoteException;

	/** The user confirmed the ZRTP SAS of the call. */
	public void confirmZrtp(int callId) throws RemoteException;

	public void sendMessage(String text, String sipAddress, int accountId) throws RemoteException;
}
