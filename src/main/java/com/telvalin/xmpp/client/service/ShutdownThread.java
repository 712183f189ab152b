package com.telvalin.xmpp.client.service;

import com.telvalin.xmpp.client.connection.ConnectionState;

class ShutdownThread extends Thread {
	final ConnectionManager manager;
	ShutdownThread(ConnectionManager m) {
		manager = m;
	}
	@Override
	public void run() {
		manager.setConnectThread(this);
		manager.pinger.stop();
		
		manager.heartbeat.reset();
		manager.alarmManager.cancel(manager.pingIntent);
		
		// The session is marked closing before cleanupConnection runs, so cleanup already sees the
		// flag.
		manager.session.closing = true;
		
		manager.cleanupConnection();
		// Re-applies the online state if it is still set after cleanup.
		if (manager.state == ConnectionState.ONLINE) {
			manager.setState(ConnectionState.ONLINE);
		}
		// A connect asked for while the connection closed starts now.
		manager.releaseResources();
		manager.service.startConnect();
	}
}
