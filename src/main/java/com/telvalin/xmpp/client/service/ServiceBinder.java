/*
 * Binder stub that exposes the XMPPService to clients: most calls forward to the service's
 * connectionManager, and calls that can throw JabberWrappedException pass it to
 * service.handleException instead of letting it propagate. Callbacks are registered on the
 * service's callback list, and getStatus and reloadRoster fall back when no manager exists.
 */
package com.telvalin.xmpp.client.service;

import com.telvalin.xmpp.client.StatusCallback;
import com.telvalin.xmpp.client.connection.ConnectionState;
import com.telvalin.xmpp.client.error.JabberWrappedException;

class ServiceBinder extends XMPPRosterServiceStub {
	final XMPPService service;

	ServiceBinder(XMPPService s) {
		service = s;
	}

	@Override
	public void addCallback(StatusCallback callback) {
		if (callback != null) {
			service.callbacks.register(callback);
		}
	}

	@Override
	public void addContact(String jabberID) {
		service.connectionManager.addContact(jabberID);
	}

	@Override
	public void setContactName(String jabberID, String displayName) {
		service.connectionManager.setContactName(jabberID, displayName);
	}

	@Override
	public void addContactWithGroup(final String jid, final String name, final String group) {
		try {
			service.connectionManager.addContactWithGroup(jid, name, group);
		} catch (JabberWrappedException e) {
			service.handleException(e);
		}
	}

	@Override
	public void reloadRoster() {
		// Without a manager, reload does nothing, not even the cleared notification; otherwise the
		// roster is cleared first and listeners are told afterwards.
		if (service.connectionManager != null) {
			service.connectionManager.clearRoster();
			service.notifyRosterCleared();
		}
	}

	@Override
	public int getStatus() {
		// The state is returned as its enum ordinal, so clients compare against ConnectionState
		// order; with no manager the OFFLINE ordinal is reported.
		int status = service.connectionManager != null ?
				service.connectionManager.getState().ordinal() : ConnectionState.OFFLINE.ordinal();
		return status;
	}

	@Override
	public String checkConnectivity() {
		return service.checkConnectivity();
	}

	@Override
	public void removeCallback(StatusCallback callback) {
		if (callback != null) {
			service.callbacks.unregister(callback);
		}
	}

	@Override
	public void removeContact(String jabberID) {
		try {
			service.connectionManager.removeContact(jabberID);
		} catch (JabberWrappedException e) {
			service.handleException(e);
		}
	}

	@Override
	public void removeContactFromGroup(String jabberID, String contactName, String groupName) {
		service.connectionManager.removeContactFromGroup(jabberID, contactName, groupName);
	}

	@Override
	public void removeFromGroup(String groupName,
	                            String jabberID) {
		service.connectionManager.removeFromGroup(groupName, jabberID);
	}

	@Override
	public void moveContact(final String jid, final String toGroupName) {

		try {
			service.connectionManager.moveContact(jid, toGroupName);
		} catch (JabberWrappedException e) {
			service.handleException(e);
		}
	}

	@Override
	public void disconnect() {
		service.disconnect();
	}

	@Override
	public void sendSubscription(String jabberID, String type) {
		try {
			service.connectionManager.sendSubscription(jabberID, type);
		} catch (JabberWrappedException e) {
			service.handleException(e);
		}
	}

	@Override
	public String getContactStatus(String jabberID) {
		return service.connectionManager.getContactStatus(jabberID);
	}

	@Override
	public void connect() {
		// Marks that a connect was requested and resets retryDelay to 5 before starting, so each
		// explicit connect begins from that value whatever earlier attempts left.
		service.connectRequested.set(true);
		service.retryDelay = 5;
		service.startConnect();
	}
}
