/*
 * Base activity that keeps its dialogs (spinner progress, download progress bar, wait spinner and
 * one alert) in fields, so later calls can update, dismiss or re-show the same instances. Download
 * and progress callbacks write into those fields. scanNextItem walks the current task's history
 * list, showing one entry per call in an HTML dialog and resetting its index once the list is used
 * up. onActivityResult turns a payment result into a message posted to the current charge flow's
 * handler and records success in paymentPassed, which later gates checkPayment; onResume and
 * onPause register and release the activity with ActivityHolder.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.jallaren.antivirus.billing.DeviceInfo;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.blocklist.TokenHolder;
import com.jallaren.antivirus.charge.ChargeFlow;
import com.jallaren.antivirus.charge.TransactionProcessor;
import com.jallaren.antivirus.common.ProgressBarDialog;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.payment.HuafubaoInstaller;
import com.jallaren.antivirus.payment.MessageHandler;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

public class BaseActivity extends Activity {
    /**
     * Replaced on each showProgressDialog call and set to null once dismissed, so the null checks
     * elsewhere treat null as "nothing shown".
     */
    private ProgressDialog progressDialog = null;
    /**
     * Built lazily by showDownloadDialog and reused on later calls; updateDownloadProgress does
     * nothing while it is null.
     */
    private ProgressBarDialog downloadDialog = null;
    /**
     * Public so other classes can reach it; dismissWaitDialog also finishes the activity.
     */
    public ProgressDialog waitDialog = null;
    private AlertDialog alertDialog =null;
    /**
     * Position of the next history entry scanNextItem shows; reset to 0 once the list is used up
     * or missing.
     */
    public int scanIndex = 0;
    TransactionProcessor scanTask = null;
    /**
     * Set only by a successful payment result in onActivityResult and cleared again by
     * checkPayment, so each success allows at most one install prompt.
     */
    private boolean paymentPassed = false;
    
    /**
     * Shared cancel listener handed to the download dialog when it is first built.
     */
    DialogInterface.OnCancelListener cancelListener = new CancelOperationListener(this);

    /**
     * Clearing the flag first means scanNextItem cannot prompt again until another successful
     * payment result arrives.
     */
    private void checkPayment(){
        paymentPassed = false;
        HuafubaoInstaller.promptInstall(this, new FinishCallback(this) );
    }

    /**
     * The message is posted only when the current processor is a ChargeFlow whose
     * resetTransactionInfo returns a handler; otherwise it is dropped.
     */
    private void sendPaymentMessage(int messageId) {
        if ( (ChargeManager.getCurrentProcessor() != null)
                && (ChargeManager.getCurrentProcessor() instanceof ChargeFlow) ) {
            MessageHandler handler = ((ChargeFlow)ChargeManager.getCurrentProcessor()).resetTransactionInfo();
            if (handler != null) {
                handler.sendEmptyMessage(messageId);
            }
        }
    }
    
    //show Toast; 
    public void showToast(int resId){
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }
    
    //update download progress
    public void updateDownloadProgress(long downloadSize, long totalSize, int type){
        
         if (downloadDialog == null) {
             return;
         }
         
        // A total of zero or less is treated as 1 to avoid dividing by zero; with downloadSize 512
        // and totalSize 0 the percentage becomes 51200 and is then clamped to 100.
        if(totalSize <= 0){
            totalSize = 1;
        }
        String message = "";
        // The multiplication is done in long before the cast, e.g. 300 of 1200 bytes gives
        // 300*100/1200 = 25.
        int percentage = (int) (downloadSize * 100 / totalSize);
        
        if (percentage > 100)
            percentage = 100;

        // Type 1 shows formatted byte counts and type 0 shows the database-update text plus the
        // percentage; any other type leaves the message empty while the bar still moves.
        if (type == 1) {
            message = getString(R.string.text_downloading_msg,
                    FileSizeFormatter.formatSize(downloadSize),
                    FileSizeFormatter.formatSize(totalSize));
        } else if (type == 0) {
            message = getString(R.string.virus_db_have_update) + percentage + "%";
        }
        
        downloadDialog.setProgress(percentage);
        downloadDialog.setMessage(message);
    }
    
    public void setScanTask(TransactionProcessor task){
        scanTask = task;
    }

    //refresh UI 
    public void refresh(String text){
        // Calls onResume directly, which re-registers the activity with ActivityHolder and, below
        // API 16, re-shows any open dialogs.
        onResume();
    }
    
    public void showProgress(String msg, String title){
        showProgressDialog(msg, title, true);
    }
    
    /**
     * When showText is true, msg is shown as plain text and the WebView built here is never
     * attached; otherwise msg is rendered as HTML inside a black-text div.
     */
    public void showWebDialog(String title,String msg,String btnOkText, android.content.DialogInterface.OnClickListener execOkClick,String btnCancelText, android.content.DialogInterface.OnClickListener execCancelClick,boolean showText){
        WebView message = new WebView(this);
        message.getSettings().setDefaultTextEncodingName("utf-8");
        message.setBackgroundColor(0xffffffff);
        String formatStr = "<div style=\"color: #000000\">"+msg+"</div>";
        message.loadDataWithBaseURL(null,formatStr, "text/html", "utf-8",null);       
        
        AlertDialog.Builder builder = DialogUtil.createBuilder(this);
        builder.setTitle(title);
        if (showText){
            builder.setMessage(msg);
        } else {
            builder.setView (message);        
        }
        builder.setPositiveButton(btnOkText, execOkClick);
        builder.setNegativeButton(btnCancelText, execCancelClick);
        // A back-press cancel only closes the dialog; no further action is taken.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Stored so onResume can re-show it on older platforms.
        alertDialog = builder.create();
        alertDialog.show();
    }
    
    //show progress dialog  
    public void showProgressDialog(String message, String title, boolean canCancel){

        // An already showing spinner is dismissed first, so only one is held in the field; this
        // step is skipped while the activity is finishing.
        if(progressDialog != null && progressDialog.isShowing() && !isFinishing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // With canCancel set, both the Cancel button and the cancel event get listeners, while
        // setCancelable(false) below still blocks back press.
        if(canCancel){
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.label_cancel),new WaitingDialogCancelListener(this));
            progressDialog.setOnCancelListener(new WaitingDialogCancelListener2(this));
        }
        
        progressDialog.setOnKeyListener(new MenuKeyConsumer(this));
        progressDialog.setCancelable(false);
        
        // While the activity is finishing, the new dialog stays in the field but is never shown,
        // so isShowing is false and the dismiss methods leave it alone.
        if(!isFinishing()){
            progressDialog.show();
        }
    }
    
    /**
     * closeOnClick goes to the OK button's listener; the dialog cannot be cancelled by back press
     * and is kept in alertDialog for onResume.
     */
    public void showHtmlDialog(String message, final boolean closeOnClick) {
        WebView messageWebView = new WebView(this);
        messageWebView.getSettings().setDefaultTextEncodingName("utf-8");
        messageWebView.setBackgroundColor(0xffffffff);
        String formatStr = "<div style=\"color: #000000\">"+message+"</div>";
        messageWebView.loadDataWithBaseURL(null,formatStr, "text/html", "utf-8",null);     
      
        AlertDialog.Builder builder = DialogUtil.createBuilder(this);
        builder.setTitle(R.string.app_name);
        builder.setView (messageWebView);
        builder.setPositiveButton(R.string.label_ok, new ConfirmClickListener(this, closeOnClick));
        builder.setOnCancelListener(new EmptyCancelListener(this));
        builder.setCancelable(false);
        alertDialog = builder.show();
    }
    
    public void onSyncDone() {}
    
    public void showHtmlMessage(String message) {
        showHtmlDialog(message, true);
    }
    
    //show waiting dialog
    public void showWaitDialog(String msg, String title){
        // Not cancellable; it stays until dismissWaitDialog, which also finishes the activity.
        waitDialog = new ProgressDialog(this);
        waitDialog.setTitle(title);
        waitDialog.setMessage(msg);
        waitDialog.setCancelable(false);
        waitDialog.setOnKeyListener(new MenuKeyFilter(this));
        waitDialog.show();
        
        // A new HandlerTimeoutThread is started on every call.
        HandlerTimeoutThread handlerTimeOut = new HandlerTimeoutThread(this);
        handlerTimeOut.start();
    }
    
    /**
     * Does nothing while the activity is finishing. An existing dialog is reset to 0% and retitled
     * instead of rebuilt, and showCancel decides whether back press can cancel it through
     * cancelListener.
     */
    public void showDownloadDialog(String title, String msg, boolean showCancel){
        if (!isFinishing()) {
            if (downloadDialog != null) {
                downloadDialog.setProgress(0);
                downloadDialog.getDialog().setTitle(title);
            } else {
                downloadDialog = new ProgressBarDialog(this, title, cancelListener);
            }
            downloadDialog.setMessage(msg);
            downloadDialog.getDialog().setCancelable(showCancel);
            downloadDialog.getDialog().show();
        }
    }
    
    //close progress dialog
    public void dismissProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    //update progress message
    public void updateProgressMessage(String message){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.setMessage(message);
        }
    }
    
    public void onPrepared() {
        
    }
    
    public void onRetry() {
        
    }

    /**
     * Returns false after showing one more entry and true when nothing is left to show or no task
     * is set. Example with three entries: calls one to three show entries 0, 1 and 2 and return
     * false; the fourth call resets scanIndex to 0 and returns true.
     */
    public boolean scanNextItem() {
        boolean done = true;
        
        if (scanTask != null) {
            if (scanTask.getTransactionInfo() != null && scanTask.getTransactionInfo().historyList != null) {
                int count = scanTask.getTransactionInfo().historyList.size();
                
                if (scanIndex >= 0 && scanIndex < count) {
                    // Each entry is cast to TokenHolder, and only its token text is shown,
                    // rendered as HTML.
                    String msg = ((TokenHolder)scanTask.getTransactionInfo().historyList.get(scanIndex)).token;
                    showHtmlMessage(msg);
                    scanIndex++;
                    done = false;
                } else {
                    scanIndex = 0;
                    // Once the list is used up, a passed payment without the helper app installed
                    // leads to the install prompt.
                    if (paymentPassed && !HuafubaoInstaller.isHuafubaoInstalled(this)) {
                        checkPayment();
                    }
                }
            } else {
                // If there is no transaction info or history, the charge activity is closed before
                // the index is reset.
                TransactionProcessor.closeChargeActivity();
                scanIndex = 0;
                if (paymentPassed && !HuafubaoInstaller.isHuafubaoInstalled(this)) {
                    checkPayment();
                }
            }
        }
        
        return done;
    }
    
    //close download dialog
    public void dismissDownloadDialog(){
        // The field is cleared only if the dialog was showing, so a hidden one is kept and reused
        // by showDownloadDialog.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }
    
    //close waiting dialog
    public void dismissWaitDialog(){
        if(waitDialog != null && waitDialog.isShowing()){
            waitDialog.dismiss();
            waitDialog = null;
            // Closing the wait dialog also ends this activity; if it was not showing, nothing
            // happens and the activity is not finished.
            finish();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a request code equal to DeviceInfo.getVersionCode counts as a payment result; all
        // other results go straight to the superclass.
        if(requestCode == DeviceInfo.getVersionCode()){
            if (data == null) {
                sendPaymentMessage(207);
            } else {
                // The success flag is read from the extras under a key equal to
                // DeviceInfo.getImei; a missing key reads as false and sends 207.
                boolean success = data.getExtras().getBoolean(DeviceInfo.getImei());
                if (success) {
                    sendPaymentMessage(100);
                    paymentPassed = true;
                } else {
                    sendPaymentMessage(207);
                }
            }
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Paired with setActivity in onResume.
        ActivityHolder.releaseActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        ActivityHolder.setActivity(this);

        // re-show open dialogs on older platform versions
        if (com.jallaren.util.DeviceInfo.getSdkVersion() < 16){
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.show();
            }

            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
                downloadDialog.getDialog().show();
            }
            if (alertDialog != null && alertDialog.isShowing()) {
                Logger.logDebug("BaseActivity","mAlertDialog.dismiss()");
                alertDialog.dismiss();
                alertDialog.show();
            }
        }
    }    
}
