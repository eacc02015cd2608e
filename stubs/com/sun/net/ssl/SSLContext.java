/*
 * Stand-in for the JDK's old com.sun.net.ssl API, which Java 9 removed and Axis 1.4's
 * SunFakeTrustSocketFactory still calls (https to a terminal). It hands on to javax.net.ssl.
 */
package com.sun.net.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocketFactory;

public class SSLContext {
	private final javax.net.ssl.SSLContext context;

	private SSLContext(javax.net.ssl.SSLContext context) {
		this.context = context;
	}

	public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException {
		return new SSLContext(javax.net.ssl.SSLContext.getInstance(protocol));
	}

	/** Key managers are not handed on: the agent's callers give none. */
	public void init(KeyManager[] keys, TrustManager[] trust, SecureRandom random) throws KeyManagementException {
		javax.net.ssl.TrustManager[] managers = null;
		if (trust != null) {
			managers = new javax.net.ssl.TrustManager[trust.length];
			for (int i = 0; i < trust.length; i++)
				managers[i] = adapt((X509TrustManager) trust[i]);
		}
		context.init(null, managers, random);
	}

	public SSLSocketFactory getSocketFactory() {
		return context.getSocketFactory();
	}

	private static javax.net.ssl.X509TrustManager adapt(final X509TrustManager trust) {
		return new javax.net.ssl.X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				if (!trust.isClientTrusted(chain))
					throw new CertificateException("Client not trusted");
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				if (!trust.isServerTrusted(chain))
					throw new CertificateException("Server not trusted");
			}

			public X509Certificate[] getAcceptedIssuers() {
				return trust.getAcceptedIssuers();
			}
		};
	}
}
