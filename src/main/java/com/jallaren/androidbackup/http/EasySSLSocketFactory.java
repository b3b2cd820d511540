/*
 * Supplies TLS sockets to the Apache HTTP client, with server trust decided by
 * EasyX509TrustManager: the platform's default trust store plus a rule that the leaf certificate
 * names one of two wildcard hosts. The constructor builds a private TLS context around that trust
 * manager. Both createSocket overrides draw sockets from this context rather than from the
 * parent's, and the layered overload also runs the parent's hostname verifier.
 */
package com.jallaren.androidbackup.http;

import com.jallaren.androidbackup.Logger;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class EasySSLSocketFactory extends SSLSocketFactory {
	final HttpRequester requester;
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public EasySSLSocketFactory(HttpRequester requester, KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);
		this.requester = requester;
		Logger.logDebug("Cloud","EasySSLSocketFactory() ");
		TrustManager tm = new EasyX509TrustManager(requester, null);
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		Logger.logDebug("Cloud","EasySSLSocketFactory createSocket ");
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		Logger.logDebug("Cloud","EasySSLSocketFactory createSocket socket");
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// If the verifier rejects the host it throws, so the socket is not returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
