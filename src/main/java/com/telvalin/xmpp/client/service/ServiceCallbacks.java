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
	public void saveSetting(final String key, final String value) {
		// Without a manager the setting still goes to the content resolver, so saving works before
		// connecting.
		if (service.connectionManager != null) {
			service.connectionManager.storeSetting(key, value);
		} else {
			ConnectionManager.putSetting(service.getContentResolver(), key, value);
		}
	}

	@Override
	public void setStatus(String message) {
		service.updateStatus(message);
	}
}
