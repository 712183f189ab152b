// Stand-in for Smack 3.4's org.jivesoftware.smackx.receipts.ReceiptReceivedListener (XEP-0184), which Smack 3.2.1 lacks.
package org.jivesoftware.smackx.receipts;

/** Told of every delivery receipt that arrives on a connection. */
public interface ReceiptReceivedListener {
	void onReceiptReceived(String fromJid, String toJid, String receiptId);
}
