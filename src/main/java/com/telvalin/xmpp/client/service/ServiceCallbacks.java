package com.telvalin.xmpp.client.service;

class ServiceCallbacks extends XMPPChatServiceStub {
	final XMPPService service;

	ServiceCallbacks(XMPPService s) {
		service = s;
	}

	@Override
	public boolean isConnected() {
		// With no connection manager the service reports not connected.
		boolean connected = service.connectionManager != null ? service.connectionManager.isConnected() : false;
		return connected;
	}

	@Override
	public void sendMessage(final String jid, final String message) {
		// Without a manager the message still goes to the content resolver, queued for the next
		// connect.
		if (service.connectionManager != null) {
			service.connectionManager.sendMessage(jid, message);
		} else {
			ConnectionManager.queueMessage(service.getContentResolver(), jid, message);
		}
	}

	@Override
	public void markChatRead(String jid) {
		service.markChatRead(jid);
	}
}
