/*
 * Checked exception for Jabber errors, built from a message or a cause.
 */
package com.telvalin.xmpp.client.error;

public class JabberException extends Exception {

	public JabberException(String detailMessage) {
		super(detailMessage);
	}
	
	public JabberException(Throwable throwable) {
		super(throwable);
	}

}
