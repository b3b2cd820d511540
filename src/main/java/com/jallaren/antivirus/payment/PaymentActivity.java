/*
 * Serves as the base for payment screens that bind to a payment service chosen by the launch
 * intent's action and report a numeric status when done. onCreate maps the action to SMSPayment,
 * WapPayment, ZongPayment or WebPayment and binds to it. It then reads the status and cancel codes
 * and passes the intent to the subclass; if the bind fails, the screen finishes at once. Results
 * travel through the subclass's handler, or as a broadcast when no handler is set.
 */
package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.Window;

import com.jallaren.antivirus.log.ActivityHolder;

	public abstract class PaymentActivity extends Activity {
		
		private ServiceConnection serviceConnection = new PaymentServiceConnection(this);
    	
    	private int statusCode;
    	
    	private int cancelCode;
    	
    	/**
    	 * Starts equal to the cancel code and is overwritten by finishWithResult or setResultCode.
    	 */
    	private int resultCode;
    	
    	protected Handler handler;
    	
    	protected abstract void onPaymentIntent(Intent intent);
    	
    	protected abstract void onPaymentBinder(IBinder binder);
    	
    	protected void finishWithStatus() {
    		finishWithResult(statusCode);
    		finish();
    	}
    	
    	protected void finishWithCancel() {
    		finishWithResult(cancelCode);
    	}
    	
    	/**
    	 * Without a handler the given code is not sent: a com.jallaren.payment.status broadcast
    	 * carrying -404 goes out instead, and the activity finishes.
    	 */
    	protected void sendStatus(int code) {
    		if ( handler != null ) {
        		handler.sendEmptyMessage(code);
    		} else {
    			Intent intent = new Intent("com.jallaren.payment.status");
    			intent.putExtra("com.jallaren.payment.status", -404);
    			sendBroadcast(intent);
        		finish();
    		}
    	}
    	
    	protected void setResultCode(int code) {
    		resultCode = code;
    	}
    	
    	protected int getResultCode() {
    		return resultCode;
    	}
    	
    	public void finishWithResult(int code) {
    		resultCode = code;
    		sendStatus(resultCode);
    		finish();
    	}
    	
    	@Override
    	protected void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    		
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    		
    		Intent intent = getIntent();
    		Intent serviceIntent = new Intent(intent.getAction());
    		
    		if (intent.getAction().equals("com.jallaren.payment.SMSPayment") ) {
    			serviceIntent.setClass(this, SMSPayment.class);
    		} else if (intent.getAction().equals("com.jallaren.payment.WapPayment") ) {
    			serviceIntent.setClass(this, WapPayment.class);
    		} else if (intent.getAction().equals("com.jallaren.payment.ZongPayment") ) {
    			serviceIntent.setClass(this, ZongPayment.class);
    		} else if (intent.getAction().equals("com.jallaren.payment.WebPayment")) {
    			serviceIntent.setClass(this, WebPayment.class);
    		}
    		
    		if (!bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE) ) {
    			finish();
    		} else {
    			// Both codes default to -1 when the extra is missing.
    			statusCode = intent.getIntExtra("com.jallaren.payment.status", -1);
    			cancelCode = intent.getIntExtra("com.jallaren.payment.cancel", -1);
    			resultCode = cancelCode;
    			
        		onPaymentIntent(intent);
    		}
    	}
    	
    	@Override
    	protected void onDestroy() {
    		unbindService(serviceConnection);
    		super.onDestroy();
    	}
    	
    	@Override
    	public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = false;
			
			switch (keyCode) {
			// Back reports the cancel code and is consumed; other keys go to the default handling.
			case KeyEvent.KEYCODE_BACK:
				finishWithResult(cancelCode);
				result = true;
				break;
			}
			
			return result ? result : super.onKeyDown(keyCode, event);
		}
    	
    	@Override
		protected void onPause() {
			super.onPause();
			// The holder tracks this activity only while it is in the foreground.
			ActivityHolder.releaseActivity(this);
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			ActivityHolder.setActivity(this);
		}
    	
    }
