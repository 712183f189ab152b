/*
 * Hostname verifier that hands each check to a new BrowserCompatHostnameVerifier from Apache
 * HttpClient and returns its verdict unchanged.
 */
package com.telvalin.xmpp.client.chat;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

class ChatHostnameVerifier implements HostnameVerifier {

	final ChatWindow chatWindow;

	public ChatHostnameVerifier(ChatWindow chatWindow) {
		super();
		this.chatWindow = chatWindow;
		
	}

	public boolean verify(String arg0, SSLSession arg1) {
		return new BrowserCompatHostnameVerifier().verify(arg0, arg1);
	}

}
