/*
 * Packet listener that hands the ID of each received packet to the ConnectionManager for
 * acknowledgement.
 */
package com.telvalin.xmpp.client.service;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

class PacketIdListener implements PacketListener {
	final ConnectionManager manager;

	PacketIdListener(ConnectionManager m) {
		manager = m;
	}

	@Override
	public void processPacket(Packet packet) {
		// A null packet is dropped rather than dereferenced.
		if (packet != null) {
			manager.acknowledgePacket(packet.getPacketID());
		}
	}
}
