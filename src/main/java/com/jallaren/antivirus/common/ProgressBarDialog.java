package com.jallaren.antivirus.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A titled 0-100 progress bar with a message line, for downloads and uploads; cancelling it
 * reaches the given listener.
 */
public class ProgressBarDialog {
	private final ProgressDialog dialog;

	/**
	 * Back cancels and reaches cancelListener, while a touch outside does nothing.
	 */
	public ProgressBarDialog(Context context, String title, DialogInterface.OnCancelListener cancelListener) {
		dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
	}

	public ProgressDialog getDialog() {
		return dialog;
	}

	/**
	 * Percent is in 0-100 because the maximum is fixed at 100. For example, 37 of 74 bytes gives
	 * 50.
	 */
	public void setProgress(int percent) {
		dialog.setProgress(percent);
	}

	public void setMessage(String message) {
		dialog.setMessage(message);
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
