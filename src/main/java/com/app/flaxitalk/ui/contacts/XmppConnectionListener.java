package com.app.flaxitalk.ui.contacts;

import com.telvalin.xmpp.client.XMPPRosterCallbackStub;
import com.telvalin.xmpp.client.connection.ConnectionState;

/**
 * Receives the XMPP service's connection state and hands it to the screen on its handler.
 */
class XmppConnectionListener extends XMPPRosterCallbackStub {

	final MainWindowContacts contacts;

	XmppConnectionListener(MainWindowContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public void onStatusChanged(final int status) {
		contacts.handler.post(new Runnable() {
			@Override
			public void run() {
				MainWindowContacts.onConnectionStateChanged(contacts, ConnectionState.values()[status]);
			}
		});
	}
}
