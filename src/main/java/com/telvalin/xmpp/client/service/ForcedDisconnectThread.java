package com.telvalin.xmpp.client.service;

class ForcedDisconnectThread extends Thread {
	final ConnectionManager manager;
	ForcedDisconnectThread(ConnectionManager m) {
		manager = m;
	}
	@Override
	public void run() {
		// Runs setConnectThread before any teardown, then stops the heartbeat ahead of cleanup.
		manager.setConnectThread(this);
		manager.heartbeat.stop();
		manager.updateStatus("forced disconnect completed");
		
		manager.cleanupConnection();
	}
}
