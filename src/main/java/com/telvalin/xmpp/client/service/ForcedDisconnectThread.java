package com.telvalin.xmpp.client.service;

class ForcedDisconnectThread extends Thread {
	final ConnectionManager manager;
	ForcedDisconnectThread(ConnectionManager m) {
		manager = m;
	}
	@Override
	public void run() {
		// Runs clearThread before any teardown, then stops the heartbeat ahead of cleanup.
		ConnectionManager.clearThread(manager, this);
		manager.heartbeat.stop();
		manager.updateStatus("forced disconnect completed");
		
		manager.cleanupConnection();
	}
}
