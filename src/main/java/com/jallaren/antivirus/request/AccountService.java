/*
 * Sends an account request to a server chosen by an operation code and reports the outcome to a
 * Handler as messages. submit stores the operation and fills requestParams with device identifiers
 * and encoded credentials; startTransaction2 then builds XML with RequestBuilder, encodes it with
 * encodeRequest and posts it through HttpRequest. The reply arrives in onChunk, where
 * parseResponse decodes it and lets ResponseParser write command, result and desc into the same
 * requestParams. Message 310 carries the parsed result, and 311 with -1 signals failure. operation
 * and requestParams are shared between one submit and its reply, so a later submit replaces them.
 */
package com.jallaren.antivirus.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.jallaren.android.http.FetchListener;
import com.jallaren.android.http.HttpRequest;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.crypto.CryptoUtil;
import com.jallaren.crypto.KeyCodec;
import com.jallaren.crypto.PasswordEncoder;

import org.xml.sax.SAXException;

public class AccountService implements FetchListener 
{
	private Context context;	
	private Handler handler = null;
	
	/**
	 * Created once in the constructor with this object as its listener, so its callbacks arrive at
	 * onChunk, onStart, onProgress and onComplete.
	 */
	private HttpRequest connection = null;
	private int operation;
	/**
	 * Holds the request fields set by submit, and after a reply is parsed also the command, result
	 * and desc keys added by ResponseParser.
	 */
	private ContentValues requestParams; 
			
	public AccountService(Context context, Handler handler) 
	{
		this.context = context;
		this.handler = handler;
		connection = new HttpRequest(this.context, this);
	}

	/**
	 * Returns 0 when the key is absent, so a reply without a Result element is reported as result
	 * 0; getAsInteger converts a stored String such as "5" to 5.
	 */
	private int getIntValue(ContentValues values, String key) 
	{
		int val = 0;

		if (values.containsKey(key) == true)
		{
			val = values.getAsInteger(key).intValue();		
		}

		return val;
	}

	/**
	 * Does nothing when no handler was given; arg1 carries the result code, or -1 on failure.
	 */
	private void notifyHandler(int event, int arg) 
	{
		if (this.handler != null) 
		{
			Message msg = new Message();
			msg.what = event;
			msg.arg1 = arg;

			this.handler.sendMessage(msg);
		}
	}

	/**
	 * Null or empty data is reported as failure with message 311 rather than being handed to the
	 * parser.
	 */
	private void parseResponse(byte[] data) throws SAXException{
		if (data != null && data.length > 0) 
		{
			String response = decodeResponse(data);
			
			Logger.logDebug("AVService", response);
			

			ResponseParser parser = new ResponseParser(requestParams);

			Xml.parse(response, parser);

			parser.clearText();

			// result was stored by ResponseParser from the Result element, e.g. <Result>0</Result>
			// yields message 310 with arg1 0.
			notifyHandler(310, getIntValue(requestParams, "result"));
		}
		else 
		{
			notifyHandler(311, -1);
		}		
	}
	
	// Layout: encoded header, encoded key, encrypted request body
	private byte[] encodeRequest(String xml){
		byte[]	result = null;
		String keyString = new String("newversion");
		byte[]	vKeyHeader = null;
		byte[] vKeyBody = null;
		byte[] pKeyContent = null;
		try {
			vKeyHeader = keyString.getBytes("utf-8");

			// A new key is generated for every request and placed, encoded, ahead of the
			// ciphertext.
			vKeyBody = CryptoUtil.generateKey();

			pKeyContent = xml.getBytes("utf-8");

			pKeyContent = CryptoUtil.encrypt(pKeyContent, vKeyBody);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The total length is header plus key plus ciphertext, and each encoded part is copied
		// using the length of its unencoded form.
		result = new byte[vKeyHeader.length + vKeyBody.length + pKeyContent.length];
		System.arraycopy(KeyCodec.encode(vKeyHeader), 0, result, 0, vKeyHeader.length);
		System.arraycopy(KeyCodec.encode(vKeyBody), 0, result, vKeyHeader.length, vKeyBody.length);
		System.arraycopy(pKeyContent, 0, result, vKeyBody.length + vKeyHeader.length, pKeyContent.length);

		return result;
	}

	private String decodeResponse(byte[] data){
		// The key is recovered from the first 16 bytes
		byte[] keyHeader = new byte[16];
		System.arraycopy(data, 0, keyHeader, 0, keyHeader.length);
		
		byte[] keyBody = KeyCodec.decode(keyHeader);
		
		// Everything after the first keyBody.length bytes is treated as ciphertext.
		byte[] responseBody = new byte[data.length - keyBody.length];
		System.arraycopy(data, keyBody.length, responseBody, 0, responseBody.length);
		
		String responseStr = null;
		try {
			// If decryption or UTF-8 decoding throws, the trace is printed and null is returned.
			responseBody = CryptoUtil.decrypt(responseBody, keyBody);
			responseStr = new String(responseBody, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseStr;
	}

	/**
	 * Reports the same 311 event with -1 that is used when there is no URL or no data.
	 */
	private void handleFailure() 
	{
		connection.cancel2();
		notifyHandler(311, -1);
	}

	/**
	 * Builds the request from the operation and requestParams stored by submit, so submit must set
	 * them before this runs.
	 */
	private void startTransaction2() 
	{
		Logger.logDebug("AVService", "startTransaction()");

		cancel();

		String url = getServerUrl();

		// An operation other than 1, 2 or 3 has no URL, so the call ends at once with message 311.
		if (url == null) 
		{
			notifyHandler(311, -1);
		}else{
			Logger.logDebug("AVService", "connect to: " + url);
			String xmlRequest = new RequestBuilder(requestParams, context, operation).build();
			byte[] byteRequest = encodeRequest(xmlRequest);
			connection.postBytes(url, byteRequest);
		}
	}

	/**
	 * Operation 1 maps to the feedback URL, 2 to the sync URL and 3 to the payment URL; any other
	 * value gives null.
	 */
	private String getServerUrl() 
	{
		String url = null;

		if (operation == 1)
		{
			url = AntivirusHelper.getFeedbackUrl();
		}
		else if (operation == 2)
		{
			url = AntivirusHelper.getSyncUrl();
		}
		else if (operation == 3)
		{
			url = AntivirusHelper.getPaymentUrl();
		}

		return url;
	}

	public void cancel() 
	{
		if (connection != null)
		{
			connection.cancel2();
		}
	}

	/**
	 * Only operation 2 also sends an encoded new password. Exceptions thrown while starting the
	 * transaction are swallowed, so the caller learns of outcomes only through handler messages.
	 */
	public void submit(int operation,String username, String password,String newpassword) 
	{		
		this.operation = operation;

		requestParams = null;
		requestParams = new ContentValues();

		requestParams.put("IMEI", AntivirusHelper.getImei(context));
		requestParams.put("UID", MembershipUtil.getUid(context));
		requestParams.put("IMSI", AntivirusHelper.getImsi(context));
		requestParams.put("username", username);
		requestParams.put("password", PasswordEncoder.encode(password));
		if (this.operation == 2){
			requestParams.put("newpassword",PasswordEncoder.encode(newpassword));
		}
		try 
		{
			startTransaction2();
		}
		catch (Exception e) 
		{

		}
	}

	@Override
	public void onChunk(int statusCode, byte[] data)
	{
		Logger.logDebug("AVService", "connection return, error code is "+statusCode);
		// Any status other than 0, and any exception while parsing, ends in handleFailure.
		if (statusCode == 0) 
		{
			try 
			{
				parseResponse(data);
			} 
			catch (Exception e) 
			{
				handleFailure();
			}
		} else 
		{
			handleFailure();
		}		
	}

	@Override
	public void onStart(long totalLength) 
	{
		Logger.logDebug("AVService", "Current download length is " + totalLength);		
	}

	/**
	 * Progress is not reported.
	 */
	@Override
	public void onProgress(long downloadedBytes)
	{
	}

	@Override
	public void onComplete(long totalLength) 
	{
		Logger.logDebug("AVService", "Download content length is " + totalLength);		
	}
}
