package com.jallaren.androidbackup.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * A Dialog whose content comes from AlertController. It also lets callers block the back key.
 */
public class CustomAlertDialog extends Dialog implements DialogInterface {

	AlertController controller;

	private boolean backKeyEnabled = true;
	
	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
		controller = new AlertController(context, this);
	}

	public void setBackKeyEnabled(boolean enabled) {
		this.backKeyEnabled = enabled;
	}
	
	@Override
	public void onBackPressed() {
		if (backKeyEnabled) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are bound here, after every builder setting has been applied. Settings made
		// later are not displayed.
		controller.setupViews();
		this.setContentView(controller.view);

		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.gravity = Gravity.CENTER;
		// Dims the content behind the window to 65 percent, and the flag set above enables this.
		params.dimAmount = 0.65f;

		this.getWindow().setAttributes(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Because && binds tighter than ||, the search key is swallowed always, while back is
		// swallowed only when it is disabled.
		if(!backKeyEnabled && keyCode == KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sets whether this dialog is canceled when touched outside the window's
	 * bounds. If setting to true, the dialog is set to be cancelable if not
	 * already set.
	 * 
	 * @param cancel
	 *            Whether the dialog should be cancelable when touched outside
	 *            the window.
	 */
	
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
	    super.setCanceledOnTouchOutside(cancel);
	    // This also ties the back key to the outside-touch setting. Calling this method overrides
	    // any earlier setBackKeyEnabled call.
	    backKeyEnabled = cancel;	    	    
	}
	
	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		super.setOnDismissListener(listener);
		// The controller reference is dropped once the dialog shows, when onCreate has bound its
		// views; before that, onCreate still needs it.
		if (isShowing()) {
			controller = null;
		}
	}
	
}
