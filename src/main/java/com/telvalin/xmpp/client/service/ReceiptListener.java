/*
 * Delivery-receipt listener that sets delivery status 2 in the manager for the message ID the
 * receipt carries; the sender and recipient JIDs are ignored.
 */
package com.telvalin.xmpp.client.service;

import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

class ReceiptListener implements ReceiptReceivedListener {
	final ConnectionManager manager;

	ReceiptListener(ConnectionManager m) {
		manager = m;
	}

	@Override
	public void onReceiptReceived(final String fromJid, final String toJid, String receiptId) {
		manager.updateDeliveryStatus(receiptId, 2);
	}
}
