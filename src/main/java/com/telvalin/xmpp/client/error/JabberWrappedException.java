/*
 * Checked exception carrying a message and, optionally, the underlying cause.
 */
package com.telvalin.xmpp.client.error;

public class JabberWrappedException extends Exception {

	public JabberWrappedException(String detailMessage) {
		super(detailMessage);
	}

	public JabberWrappedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
