/*
 * X509 trust manager for image uploads that forwards client and server certificate checks to the
 * platform's default X509 trust manager, looked up again on every call. Lookup failures surface as
 * CertificateException, except in getAcceptedIssuers.
 */
package com.telvalin.xmpp.client.chat;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class UploadTrustManager implements X509TrustManager {

	final ImageUploadTask imageUploadTask;
	
	

	UploadTrustManager(ImageUploadTask imageUploadTask) {
		super();
		this.imageUploadTask = imageUploadTask;
	}



	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trusted certificates.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		// Reached when no manager from the factory implements X509TrustManager.
		throw new CertificateException("No X509TrustManager available");
	}

	public void checkClientTrusted(
			X509Certificate[] arg0, String arg1)
			throws CertificateException {
		platformTrustManager().checkClientTrusted(arg0, arg1);
	}

	public void checkServerTrusted(
			X509Certificate[] arg0, String arg1)
			throws CertificateException {
		platformTrustManager().checkServerTrusted(arg0, arg1);
	}

	public X509Certificate[] getAcceptedIssuers() {
		try {
			return platformTrustManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			// getAcceptedIssuers cannot throw CertificateException, so a failed lookup becomes an
			// empty issuer list.
			return new X509Certificate[0];
		}
	}

}
