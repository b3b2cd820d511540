/*
 * Sends feedback through the CardActivateTask flow and reports each outcome on the attached
 * activity. Unless running in background, a loading dialog is posted to the UI thread before the
 * request. A response closes it, shows a success toast, refreshes the activity and finishes it. A
 * plain failure only ends sync and closes the dialog, while a connection failure in clearCache
 * opens a dialog whose OK button calls FeedbackRetryListener and whose cancel button dismisses it.
 * Every UI step is skipped when activity is null.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

public class FeedbackProcessor extends CardActivateTask {
    /**
     * The same context the parent receives, kept here so the listeners and runnable in this
     * package can read strings from it.
     */
    Context feedbackContext;

    protected DialogInterface.OnClickListener retryListener = new FeedbackRetryListener(this);
    protected DialogInterface.OnClickListener cancelListener = new FeedbackDismissListener(this);

    public FeedbackProcessor(BaseActivity activity, Context context) {
        super(activity, context);
        this.feedbackContext = context;
    }

    @Override
    protected void dispatchResponse() {
        if (activity != null) {
            activity.dismissProgressDialog();

            Toast.makeText(feedbackContext, 
            		feedbackContext.getString(R.string.feedback_success), 
            		3000
            		).show();
            
            activity.refresh("");
            
            activity.finish();

            Logger.logError("AppFeedbackProcessor", "onHandleResponse()");
        }
    }

    @Override
    protected void showStartProgress(int protocol) {
        if (activity != null && !background)
            activity.runOnUiThread(new FeedbackLoadingRunnable(this));
    }

    @Override
    protected void showFailure(int errorCode) {
        if (activity != null) {
            activity.onSyncDone();
            activity.dismissProgressDialog();
            Logger.logError("AppFeedbackProcessor", "onHandleError()");
        }
    }

    @Override
    protected void clearCache(int errorCode) {
        if (activity != null) {
            activity.dismissProgressDialog();

            activity.showWebDialog(feedbackContext.getString(R.string.feedback_dialog_title),
                    feedbackContext.getString(R.string.feedback_connect_failed),
                    feedbackContext.getString(R.string.label_ok), retryListener, feedbackContext.getString(R.string.label_cancel),
                    cancelListener, true);
            Logger.logError("AppFeedbackProcessor", "onConnectFailed()");
        }
    }
}
