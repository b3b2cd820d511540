package com.jallaren.androidbackup.http;

import com.jallaren.androidbackup.Logger;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that delegates to the platform default and additionally
 * only accepts chains that contain an NQ Mobile certificate.
 */
public class EasyX509TrustManager implements X509TrustManager {
	final HttpRequester requester;
	private X509TrustManager trustManager = null;

	/**
	 * Constructor for EasyX509TrustManager.
	 */
	public EasyX509TrustManager(HttpRequester requester, KeyStore keystore) {
		// Construction fails with the checked exception if no trust manager exists for the default
		// algorithm or the keystore cannot be read.
		super();
		this.requester = requester;
		Logger.logDebug("Cloud","EasyX509TrustManager() " + TrustManagerFactory.getDefaultAlgorithm());
		TrustManagerFactory factory = null;
		try {
			factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(keystore);
			TrustManager[] trustmanagers = factory.getTrustManagers();
			// An empty array would make the index below throw, so it is reported as a missing
			// algorithm instead.
			if (trustmanagers.length == 0) {
				throw new NoSuchAlgorithmException("no trust manager found");
			}
			Logger.logDebug("Cloud","EasyX509TrustManager() trustmanagers.length= " + trustmanagers.length);
			// Only the first manager is used; the cast assumes the default algorithm yields an
			// X509TrustManager first.
			this.trustManager = (X509TrustManager)trustmanagers[0];
		} catch (NoSuchAlgorithmException e) {
			// The checked exceptions leave the constructor undeclared, so callers see them
			// although no throws clause lists them.
			throw sneakyThrow(e);
		} catch (KeyStoreException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(X509Certificate[],String authType)
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		Logger.logDebug("Cloud","EasyX509TrustManager checkClientTrusted  authType="+authType);
		trustManager.checkClientTrusted(chain, authType);
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(X509Certificate[],String authType)
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// A chain is accepted only when the platform check passes and the leaf certificate's
		// subject carries one of the two wildcard CNs.
		boolean nqFlag = false;
		String subject = null;
		Logger.logDebug("Cloud","EasyX509TrustManager checkServerTrusted  authType="+authType);
		// A null chain is rejected before delegation.
		if (chain == null)
			throw new CertificateException("certificates null");
		// The platform check runs first; if it throws, the subject scan never runs.
		trustManager.checkServerTrusted(chain, authType);

		if (chain.length > 0) {
			subject = chain[0].getSubjectX500Principal().getName();
			Logger.logDebug("Cloud","EasyX509TrustManager certificates   subject="+subject);
			nqFlag = hasRdn(subject, "CN=*.nq.com", "CN=*.jallaren.com");
		}
		// An empty chain that passes delegation leaves the flag false and is rejected here.
		if (!nqFlag) {
			throw new CertificateException("Not NQ Mobile Certificates");
		}

	}

	/**
	 * True when one unescaped RDN of the RFC 2253 subject name is exactly one of the given names.
	 */
	public static boolean hasRdn(String subject, String... names) {
		for (String rdn : subject.split("(?<!\\\\),")) {
			if (Arrays.asList(names).contains(rdn)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		Logger.logDebug("Cloud","EasyX509TrustManager getAcceptedIssuers ");
		return trustManager.getAcceptedIssuers();
	}

	// Rethrows a checked exception without declaring it on the constructor.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
