/*
 * Apache HttpClient socket factory whose TLS sockets come from its own SSLContext, which is built
 * around an EasyX509TrustManager rather than the trust store handed to the superclass. Sockets
 * layered over an existing connection are checked with the superclass hostname verifier before
 * they are returned.
 */
package com.jallaren.android.http;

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

import com.jallaren.antivirus.settings.Logger;

public class EasySSLSocketFactory extends SSLSocketFactory {
	/**
	 * Created in a field initializer, which is one reason the constructor must declare
	 * NoSuchAlgorithmException.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
    final HttpClient2 client;
    
    public EasySSLSocketFactory(HttpClient2 paramHttpClient2,KeyStore truststore)
    throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
    UnrecoverableKeyException
    {
    	super(truststore);
        client=paramHttpClient2;
        Logger.logError("NqHttp","EasySSLSocketFactory() ");
    	// A null trust store makes the manager's TrustManagerFactory load the platform default
    	// trust store.
    	TrustManager tm = new EasyX509TrustManager(client,null);
    	sslContext.init(null, new TrustManager[]{tm}, null);
    	
	}

   @Override
    public Socket createSocket() throws IOException { 
	   Logger.logError("NqHttp","EasySSLSocketFactory createSocket ");
	   return sslContext.getSocketFactory().createSocket();
   }
	   @Override
	    public Socket createSocket(Socket paramSocket,
	            String paramString, int paramInt, boolean paramBoolean)
	    throws IOException{
		   Logger.logError("NqHttp","EasySSLSocketFactory createSocket socket");
		   SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(paramSocket, paramString, paramInt, paramBoolean);
		   // Checking the name on the layered socket makes a server certificate that does not
		   // match the host fail here with an IOException, instead of the socket being returned.
		   getHostnameVerifier().verify(paramString, sslSocket);
		   return sslSocket;
	   }

}
