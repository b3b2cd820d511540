/*
 * Shows one dialog chosen by the intent's dialogType extra, with the title, HTML message and
 * notification id taken from other extras. Each dialog renders its message in a WebView inside a
 * black-text div and passes the notification id to its button and cancel listeners. codeThree and
 * codeFour share the OK dialog, while codeOne, codeTwo and codeSix each open a two-button dialog.
 * Every branch except codeTwo logs an event and passes it to ActivityHolder, and a type matching
 * no branch shows nothing.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class DialogActivity extends Activity {

	/**
	 * Tries the market URI first; if starting that activity throws, for example when no app
	 * handles the URI, it opens the home URL from resources instead.
	 */
	final void openMarket(){
		
		try {
			Uri uri = Uri.parse("market://details?id=com.nqmobile.antivirus20");
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		} catch (Exception e) {
			Uri uri = Uri.parse(getString(R.string.nq_home_url));
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Show prompt dialog
	 * @param title dialog title 
	 * @param msg dialog message
	 */
	@SuppressWarnings("deprecation")
	private void showOkDialog(String title,String msg, int notificationID) {
		
		WebView wv = new WebView(this);
		wv.getSettings().setDefaultTextEncodingName("utf-8");
	    wv.setBackgroundColor(0xffffffff);
	    // String.format inserts msg unescaped, so HTML in the message is rendered, and a null msg
	    // shows as the text null.
	    String formatStr = String.format("<div style=\"color: #000000\">%s</div>", msg);
	    wv.loadDataWithBaseURL(null,formatStr, "text/html", "utf-8",null);		
				
		AlertDialog.Builder builder = DialogUtil.createBuilder(DialogActivity.this);
		
		builder.setTitle(title);
		builder.setView (wv);
		// Both the OK button and a back-press cancel receive the notification id.
		builder.setPositiveButton(R.string.label_ok,new OkReportClickListener(this, notificationID));
		builder.setOnCancelListener(new DismissReportListener(this, notificationID));
		builder.show();
	}
	
	@SuppressWarnings({ "deprecation", "unused" })
    private void showScoreDialog(String title,String msg, int notificationID) {
		// Unlike showOkDialog, this dialog and the next two build their WebView from the
		// application context rather than the activity.
		WebView wv = new WebView(getApplicationContext());
		wv.getSettings().setDefaultTextEncodingName("utf-8");
	    wv.setBackgroundColor(0xffffffff);
	    String formatStr = String.format("<div style=\"color: #000000\">%s</div>", msg);
	    wv.loadDataWithBaseURL(null,formatStr, "text/html", "utf-8",null);

		AlertDialog.Builder builder = DialogUtil.createBuilder(DialogActivity.this);
		builder.setTitle(title);
		builder.setView (wv);
		
		builder.setPositiveButton(R.string.text_immediately_score, new ExtraActionClickListener(this, notificationID));
		
		builder.setNegativeButton(getString(R.string.label_cancel), new NegativeReportClickListener(this, notificationID));
		
		builder.setOnCancelListener(new DismissCancelReportListener(this, notificationID));
		
		builder.show();		
	}
	
	@SuppressWarnings({ "deprecation", "unused" })
    private void showConfirmDialog(String title,String msg, int notificationID) {
		WebView wv = new WebView(getApplicationContext());
		wv.getSettings().setDefaultTextEncodingName("utf-8");
	    wv.setBackgroundColor(0xffffffff);
	    String formatStr = String.format("<div style=\"color: #000000\">%s</div>", msg);
	    wv.loadDataWithBaseURL(null,formatStr, "text/html", "utf-8",null);

		AlertDialog.Builder builder = DialogUtil.createBuilder(DialogActivity.this);
		builder.setTitle(title);
		builder.setView (wv);
		
		builder.setPositiveButton(R.string.label_yes, new OpenMemberClickListener(this, notificationID));
		
		builder.setNegativeButton(getString(R.string.label_no), new RetryReportClickListener(this, notificationID));
		
		// Each button and the cancel event get their own listener class, each given this activity
		// and the notification id.
		builder.setOnCancelListener(new AbortReportListener(this, notificationID));
		
		builder.show();		
	}
	
	@SuppressWarnings({ "deprecation", "unused" })
    private void showChoiceDialog(String title,String msg, int notificationID) {
		WebView wv = new WebView(getApplicationContext());
		wv.getSettings().setDefaultTextEncodingName("utf-8");
	    wv.setBackgroundColor(0xffffffff);
	    String formatStr = String.format("<div style=\"color: #000000\">%s</div>", msg);
	    wv.loadDataWithBaseURL(null,formatStr, "text/html", "utf-8",null);

		AlertDialog.Builder builder = DialogUtil.createBuilder(DialogActivity.this);
		builder.setTitle(title);
		builder.setView (wv);
		
		builder.setPositiveButton(R.string.label_yes, new OpenPrivacyCallClickListener(this, notificationID));
		
		builder.setNegativeButton(getString(R.string.label_no), new ConfirmReportClickListener(this, notificationID));
		
		builder.setOnCancelListener(new CancelReportListener(this, notificationID));
		
		builder.show();		
	}
	/**
	 * Called when the activity is starting.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be called before any content is set, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final Intent intent = getIntent();
		
		String title = intent.getStringExtra("dialogtitle");
		String msg = intent.getStringExtra("dialogmessage");
		// A missing notificationID defaults to 0, and a missing dialogType defaults to
		// AppConstants2.codeZero.
		int notificationID = intent.getIntExtra("notificationID", 0);
		int messageType = intent.getIntExtra("dialogType", AppConstants2.codeZero);
		
		// A null title is replaced with the app-name label.
		if(title==null || title.length()<0)
			title = getString(R.string.label_jallaren_antivirus_pro);
		
		// Each branch shows its dialog first and then logs the matching event.
		if(messageType==AppConstants2.codeThree){
			showOkDialog(title,msg,notificationID);
			LogUtil.log( LogEvents.category, LogEvents.codeThreeEvent);
			ActivityHolder.showMessage(this, LogEvents.category, LogEvents.codeThreeEvent);
		}else if (messageType==AppConstants2.codeFour) {
		    showOkDialog(title,msg,notificationID);
            LogUtil.log( LogEvents.category, LogEvents.codeFourEvent);
            ActivityHolder.showMessage(this, LogEvents.category, LogEvents.codeFourEvent);
        }else if(messageType==AppConstants2.codeOne){
			showScoreDialog(title,msg,notificationID);
			LogUtil.log( LogEvents.category, LogEvents.codeOneEvent);
			ActivityHolder.showMessage(this, LogEvents.category, LogEvents.codeOneEvent);
		}else if(messageType==AppConstants2.codeTwo){
			showConfirmDialog(title,msg,notificationID);			
		}else if(messageType ==AppConstants2.codeSix){
			showChoiceDialog(title,msg,notificationID);
			
			LogUtil.log( LogEvents.category, LogEvents.codeSixEvent);
			ActivityHolder.showMessage(this, LogEvents.category, LogEvents.codeSixEvent);		
		}
	}
	
}
