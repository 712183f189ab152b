package com.app.flaxitalk.ui.contacts;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telvalin.xmpp.client.RosterServiceAdapter;
import com.telvalin.xmpp.client.service.XMPPRosterServiceStub;

/**
 * On connect, wraps the roster binder, registers the connection listener and brings the screen in
 * line with the service state.
 */
class XmppServiceConnection implements ServiceConnection {

	final MainWindowContacts contacts;

	XmppServiceConnection(MainWindowContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		contacts.xmppService = new RosterServiceAdapter(XMPPRosterServiceStub.asInterface(service));
		// Registered before the state is read, so a later change still reaches the screen.
		contacts.xmppService.registerCallback(contacts.connectionListener);
		MainWindowContacts.onConnectionStateChanged(contacts, contacts.xmppService.getStatus());
		contacts.onUiRefresh();
		contacts.handleJabberIntent();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
