/*
 * Hostname verifier for file uploads that hands each check to a new BrowserCompatHostnameVerifier
 * from Apache HttpClient and returns its verdict.
 */
package com.telvalin.xmpp.client.chat;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

class FileUploadHostnameVerifier implements HostnameVerifier {

	final FileUploadTask fileUploadTask;
	
	FileUploadHostnameVerifier(FileUploadTask fileUploadTask) {
		super();
		this.fileUploadTask = fileUploadTask;
	
	}

	public boolean verify(String hostname,
			SSLSession session) {
		return new BrowserCompatHostnameVerifier().verify(hostname, session);
	}

}
