/*
 * Binder that is also a Handler.Callback, forwarding every message to
 * PaymentService.handleMessage; returning false lets the Handler run its own handleMessage too.
 */
package com.jallaren.antivirus.payment;

import android.os.Binder;
import android.os.Message;

public class PaymentBinder extends Binder implements android.os.Handler.Callback {
	final PaymentService service;
	
	public PaymentBinder(PaymentService service) {
		super();
		this.service = service;
		
	}
	@Override
	public boolean handleMessage(Message message) {
		service.handleMessage(message);
		return false;
	}	

}
