/*
 * Checked exception that carries a status code, read back through getStatusCode, and the client
 * that raised it.
 */
package com.jallaren.android.http;

class StatusCodeException extends Exception {
	final HttpClient2 client;
	private int statusCode =200;
	
	public StatusCodeException(HttpClient2 client, int statusCode) {
		super();
		this.client=client;
		this.statusCode=statusCode;
	}
	public int getStatusCode()
	{
		return statusCode;
	}

}
