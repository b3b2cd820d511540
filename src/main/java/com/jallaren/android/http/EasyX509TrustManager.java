/*
 * X509 trust manager that delegates to the first manager from the platform's default-algorithm
 * TrustManagerFactory. For server chains it then adds a check on the leaf certificate's subject.
 * Client checks and accepted issuers go straight through to that delegate.
 */
package com.jallaren.android.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.jallaren.antivirus.settings.Logger;

public class EasyX509TrustManager implements X509TrustManager {
	/**
	 * Set once in the constructor, and each of the three callbacks forwards to it.
	 */
	private X509TrustManager trustManager = null;
	final HttpClient2 client;
		public EasyX509TrustManager(HttpClient2 client, KeyStore truststore)
				throws KeyStoreException, NoSuchAlgorithmException {
			super();
			this.client=client;
			
			Logger.logError("NqHttp","EasyX509TrustManager() "+TrustManagerFactory.getDefaultAlgorithm());
			
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// Passing null here loads the platform default trust store.
				tmf.init(truststore);
			 TrustManager[] trustmanagers = tmf.getTrustManagers();
			// An empty manager list is reported as NoSuchAlgorithmException, which the constructor
			// already declares.
			if (trustmanagers.length == 0) {
				throw new NoSuchAlgorithmException("no trust manager found");
			}
			Logger.logError("NqHttp","EasyX509TrustManager() trustmanagers.length= "+trustmanagers.length);
			
			 // Index 0 must be an X509TrustManager; any other type fails here with a
			 // ClassCastException.
			 trustManager = (X509TrustManager) trustmanagers[0];
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			Logger.logError("NqHttp","EasyX509TrustManager checkClientTrusted  authType="+authType);
			 trustManager.checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] certificates,
				String authType) throws CertificateException {
			
			boolean isVendorCert=false;
			Logger.logError("NqHttp","EasyX509TrustManager checkServerTrusted  authType="+authType);
			// A null chain is refused before it reaches the delegate.
			if (certificates == null) {
				throw new CertificateException("certificates null");
			}
			// Default path and validity checks run first, and if they throw, the subject check is
			// skipped.
			trustManager.checkServerTrusted(certificates, authType);
					// Besides the default validation, the leaf certificate must be for one of the vendor's domains.
					if(certificates.length>0)
					{
						// Only the leaf, index 0, is checked, by matching its subject name against
						// two wildcard common names.
						String subject=certificates[0].getSubjectX500Principal().getName();
						Logger.logError("NqHttp","EasyX509TrustManager certificates   subject="+subject);
						isVendorCert=com.jallaren.androidbackup.http.EasyX509TrustManager.hasRdn(subject,"CN=*.vendor.example","CN=*.vendor-alt.example");
					}
					
					// An empty chain leaves the flag false, so it is rejected here even if the
					// delegate accepted it.
					if(!isVendorCert)
					{
						throw new CertificateException("Not Vendor Certificates");
					}
				

		}

		public X509Certificate[] getAcceptedIssuers() { 
			Logger.logError("NqHttp","EasyX509TrustManager getAcceptedIssuers ");
			return trustManager.getAcceptedIssuers(); 
		}
}
