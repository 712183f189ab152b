package com.telvalin.xmpp.client.connection;

/**
 * Connection lifecycle states; DISCONNECTED is a separate value from both OFFLINE and
 * DISCONNECTING.
 */
public enum ConnectionState {
	OFFLINE, // Not connected
	CONNECTING, // Connection in progress
	ONLINE, // Connected
	DISCONNECTING, // Disconnection initiated
	DISCONNECTED,
	RECONNECT_NETWORK,
	RECONNECT_DELAYED
}
