/*
 * Notifies observers of both the roster and groups URIs; RosterProvider runs it either directly or
 * delayed through its Handler.
 */
package com.telvalin.xmpp.client.data;

class RosterNotifier implements Runnable {
	final RosterProvider provider;

	RosterNotifier(RosterProvider provider) {
		this.provider = provider;
	}

	@Override
	public void run() {
		provider.getContext().getContentResolver()
				.notifyChange(RosterProvider.rosterUri, null);
		provider.getContext().getContentResolver()
				.notifyChange(RosterProvider.groupsUri, null);
	}
}
