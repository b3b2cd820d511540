/*
 * Decides whether a server's certificate chain is accepted on HttpsRequester connections. The
 * constructor takes the first trust manager from the platform's default factory, initialized with
 * the given keystore, and every check delegates to it. Server checks then add one rule: the leaf
 * certificate's RFC 2253 subject must hold an RDN exactly equal to CN=*.nq.com or
 * CN=*.jallaren.com, tested with EasyX509TrustManager.hasRdn.
 */
package com.jallaren.androidbackup.http;

import com.jallaren.androidbackup.Logger;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that delegates to the platform default and additionally
 * only accepts chains that contain an NQ Mobile certificate.
 */
public class HttpsTrustManager implements X509TrustManager {
	final HttpsRequester requester;
	private X509TrustManager trustManager = null;

	/**
	 * Constructor for HttpsTrustManager.
	 */
	public HttpsTrustManager(HttpsRequester requester, KeyStore keystore) throws KeyStoreException, NoSuchAlgorithmException {
		this.requester = requester;
		Logger.logDebug("Cloud", "EasyX509TrustManager() " + TrustManagerFactory.getDefaultAlgorithm());
		TrustManagerFactory factory;
		factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null keystore makes the factory use the platform's default trust store.
		factory.init(keystore);
		TrustManager[] trustmanagers = factory.getTrustManagers();
		if (trustmanagers.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		Logger.logDebug("Cloud", "EasyX509TrustManager() trustmanagers.length= " + trustmanagers.length);
		// The cast assumes the first manager is an X509TrustManager; if it is not, a
		// ClassCastException is thrown.
		this.trustManager = (X509TrustManager)trustmanagers[0];
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(X509Certificate[],String authType)
	 */
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		Logger.logDebug("Cloud", "EasyX509TrustManager checkClientTrusted  authType=" + authType);
		trustManager.checkClientTrusted(chain, authType);
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(X509Certificate[],String authType)
	 */
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		boolean nqFlag = false;
		String subject = null;

		Logger.logDebug("Cloud", "EasyX509TrustManager checkServerTrusted  authType=" + authType);
		if (chain == null)
			throw new CertificateException("certificates null");
		// Platform validation runs first and throws on an untrusted chain, so the name rule below
		// only narrows what the platform already accepts.
		trustManager.checkServerTrusted(chain, authType);

		if (chain.length > 0) {
			subject = chain[0].getSubjectX500Principal().getName();
			Logger.logDebug("Cloud", "EasyX509TrustManager certificates   subject=" + subject);
			// Only chain[0] is tested, with an exact, case-sensitive match per RDN.
			// CN=*.nq.com,O=Example,C=US splits into three RDNs and passes, while CN=api.nq.com
			// fails.
			nqFlag = EasyX509TrustManager.hasRdn(subject, "CN=*.nq.com", "CN=*.jallaren.com");
		}
		// An empty chain that gets past the platform check leaves nqFlag false and is rejected
		// here.
		if (!nqFlag) {
			throw new CertificateException("Not NQ Mobile Certificates");
		}

	}

	/**
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	public X509Certificate[] getAcceptedIssuers() {
		Logger.logDebug("Cloud", "EasyX509TrustManager getAcceptedIssuers ");
		return trustManager.getAcceptedIssuers();
	}
}
