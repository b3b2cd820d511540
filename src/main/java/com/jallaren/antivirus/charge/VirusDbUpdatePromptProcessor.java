/*
 * Asks whether to update the virus database once the version check returns. A non-empty
 * transactionInfo.message opens a Yes/No dialog wired to UpdateConfirmListener and
 * UpdateRetryListener. Without a message, reply is selected at once, the processor is rerun with
 * flag 202, and the handler is sent message 274. start2 fixes client scene 11, and execute only
 * sets subscribeReminder. handleOthers2 closes both dialogs and reports error 3 with the
 * response's ErrorCode.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.nqmobile.antivirus20.retail.R;

public class VirusDbUpdatePromptProcessor extends ChargeTask {

	/**
	 * May be null; then the no-message path still selects reply but neither reruns the processor
	 * nor sends message 274.
	 */
	private Handler handler;
	
	DialogInterface.OnClickListener confirmListener = new UpdateConfirmListener(this);

	DialogInterface.OnClickListener declineListener = new UpdateRetryListener(this);

	public VirusDbUpdatePromptProcessor(BaseActivity activity, Context context, Handler handler) {
		super(activity, context);
		this.handler = handler;
	}

	@Override
	protected void onStart(int errorCode) {

	}

	private void promptUpdate() {

		String message = transactionInfo.message;
		if (!TextUtils.isEmpty(message)) {
			if (activity != null) {
				activity.dismissProgressDialog();
				activity.showWebDialog(context.getString(R.string.app_name),
						message, context.getString(R.string.label_yes),
						confirmListener,
						context.getString(R.string.label_no), declineListener,
						false);
			}
		} else {
			selectedVersion = transactionInfo.reply;
			if (handler != null) {
				ChargeManager.runProcessorWithFlag(this, activity, context,
						202, background,
						clientScene);
				Message msg = handler.obtainMessage();
				// Message 274 carries status text for the caller's handler; the text is read
				// from context.
				msg.what = 274;
				msg.obj = context.getString(R.string.points_update_avdb);
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void dispatchResponse() {
		promptUpdate();
	}

	@Override
	protected void handleOthers2() {

		boolean silent = true;
		if (activity != null) {
			activity.dismissProgressDialog();
			activity.dismissDownloadDialog();
			// The result of scanNextItem decides whether the processor finishes; with no activity,
			// silent stays true.
			silent = activity.scanNextItem();

		}

		String errorMessage = responseValues.getAsString("ErrorCode");
		showError(3, errorMessage);
		// Finishes only when silent and no subscribe prompt is shown.
		if (silent && !promptSubscribe())
			finish();
	}

	@Override
	protected boolean shouldSkipNotification() {
		return false;
	}

	@Override
	protected void execute(int errorCode) {
		subscribeReminder = true;
	}

	@Override
	public void start2(int clientScene, boolean isBackground, int receiptElapse) {
		super.start2(11, isBackground, receiptElapse);
	}

}
