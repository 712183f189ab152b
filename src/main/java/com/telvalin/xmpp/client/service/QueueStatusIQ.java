/*
 * IQ whose child element is a google:queue query, built on each serialization from the manager's
 * queueDisabled flag: true gives disable, false gives enable.
 */
package com.telvalin.xmpp.client.service;

import org.jivesoftware.smack.packet.IQ;

class QueueStatusIQ extends IQ {
	final ConnectionManager manager;

	QueueStatusIQ(ConnectionManager m) {
		manager = m;
	}

	@Override
	public String getChildElementXML() {
		return "<query xmlns='google:queue'><" + (manager.queueDisabled ? "disable" : "enable") + "/></query>";
	}
}
