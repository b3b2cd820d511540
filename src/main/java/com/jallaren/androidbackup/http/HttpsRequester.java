/*
 * Opens an HTTPS connection for a task, through a proxy when getProxy returns one, with a fresh
 * TLS context whose trust manager is HttpsTrustManager and with browser-compatible hostname
 * checking. Each stage is wrapped separately, and any failure is logged and turns into a null
 * return, so callers must treat null as a failed connection.
 */
package com.jallaren.androidbackup.http;

import com.jallaren.androidbackup.Logger;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpsRequester extends HttpRequester {


	public HttpsRequester(HttpsTask task) {
		super(task);
	}

	@Override
	protected HttpURLConnection openConnection() {
		URL url;
		try {
			url = new URL(params.getUrl());
            Logger.logDebug("https url:" + url);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logInfo("Cloud", "new URL(mHttpRequester.getURL()) throw exception.");
			return null;
		}


		Proxy proxy = getProxy();
		HttpsURLConnection httpsURLConnection = null;
		try {
			if (proxy != null) {
				httpsURLConnection = (HttpsURLConnection) url
						.openConnection(proxy);
				Logger.logInfo("Cloud", "Proxy:" + proxy.toString());
			} else {
				httpsURLConnection = (HttpsURLConnection) url.openConnection();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logInfo("Cloud", "HttpsURLConnection.openConnection() throw exception.");
			return null;
		}

		try {
			// Prepare SSL Context
			SSLContext ctx = SSLContext.getInstance("TLS");
			TrustManager[] tm = new TrustManager[1];
			tm[0] = new HttpsTrustManager(this, null);
			ctx.init(null, tm, null);
			// The socket factory and hostname verifier must be set before connect(), because the
			// connection uses them when it connects.
			httpsURLConnection.setSSLSocketFactory(ctx.getSocketFactory());

			httpsURLConnection.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logInfo("Cloud", "Initialize SSL throw exception.");
			return null;
		}

		try {
			configureConnection(httpsURLConnection);
			httpsURLConnection.connect();
		} catch (Exception e) {
			e.printStackTrace();
			// A connect failure also yields null, not a connection object that failed to open.
			httpsURLConnection = null;
			Logger.logInfo("Cloud", "HttpsURLConnection.connect() throw exception.");
		}
		return httpsURLConnection;
	}

}
