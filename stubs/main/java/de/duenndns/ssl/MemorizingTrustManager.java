// Stand-in for de.duenndns.ssl.MemorizingTrustManager (the MemorizingTrustManager library, not served).
package de.duenndns.ssl;

import android.app.Activity;
import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that leaves every decision to the platform's default one. The real library
 * would ask the bound activity about an unknown certificate and remember the answer; this one
 * asks nothing, so binding an activity does nothing.
 */
public class MemorizingTrustManager implements X509TrustManager {
	private X509TrustManager platform;

	public MemorizingTrustManager(Context context) {
	}

	public void bindDisplayActivity(Activity act) {
	}

	public void unbindDisplayActivity(Activity act) {
	}

	private synchronized X509TrustManager platform() throws CertificateException {
		if (platform == null) {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager tm : factory.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						platform = (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
		}
		return platform;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platform().checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platform().checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		try {
			return platform().getAcceptedIssuers();
		} catch (CertificateException e) {
			return new X509Certificate[0];
		}
	}
}
