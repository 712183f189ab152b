/*
 * Hostname verifier for image uploads that hands each check to a new BrowserCompatHostnameVerifier
 * from Apache HttpClient and returns its verdict.
 */
package com.telvalin.xmpp.client.chat;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

class UploadHostnameVerifier implements HostnameVerifier {

	final ImageUploadTask imageUploadTask;

	UploadHostnameVerifier(ImageUploadTask imageUploadTask) {
		super();
		this.imageUploadTask = imageUploadTask;
	}

	public boolean verify(String hostname,
			SSLSession session) {
		return new BrowserCompatHostnameVerifier().verify(hostname, session);
	}

}
