package com.jallaren.antivirus.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * A spinner that keeps the user waiting for a server reply: touching outside does nothing, and
 * Back cancels the wait by sending message 5 (cancel) to the screen's handler.
 */
public class BlockingProgressDialog extends ProgressDialog {
	/** The message the handler gets when the user cancels the wait. */
	public static final int MSG_CANCEL = 5;

	public BlockingProgressDialog(Context context) {
		super(context);
	}

	/**
	 * The handler may be null. Back then only closes the dialog and nobody is told.
	 */
	public static BlockingProgressDialog create(Context context, String message, final Handler handler) {
		BlockingProgressDialog dialog = new BlockingProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back must stay enabled, because cancelling is the only path that sends MSG_CANCEL.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (handler != null) {
					handler.sendEmptyMessage(MSG_CANCEL);
				}
			}
		});
		return dialog;
	}
}
