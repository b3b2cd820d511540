/*
 * Handler base that passes each incoming Message to an abstract dispatchMessage, with its what
 * code given separately for subclasses to switch on.
 */
package com.jallaren.antivirus.payment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MessageHandler extends Handler {

	public MessageHandler(Looper looper) {
		super(looper);
	}

	protected abstract void dispatchMessage(int what,Message message);

	@Override
	public final void handleMessage(Message msg){
		dispatchMessage(msg.what, msg);
	}

}
