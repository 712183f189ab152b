/*
 * Forwards Smack connection events to the ConnectionManager: a normal close sets its state to
 * OFFLINE, and a close on error passes the exception to the manager's error handling.
 */
package com.telvalin.xmpp.client.service;

import org.jivesoftware.smack.ConnectionListener;

import com.telvalin.xmpp.client.connection.ConnectionState;

class ConnectionStateListener implements ConnectionListener {
	final ConnectionManager manager;

	ConnectionStateListener(ConnectionManager m) {
		manager = m;
	}

	@Override
	public void connectionClosed() {
		manager.setState(ConnectionState.OFFLINE);
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		manager.handleConnectionError(e);
	}

	/**
	 * Reconnect notifications are not acted on; only the two close events reach the manager.
	 */
	@Override
	public void reconnectingIn(int seconds) {

	}

	@Override
	public void reconnectionSuccessful() {

	}

	@Override
	public void reconnectionFailed(Exception e) {

	}

}
