/*
 * Shows a dialog that offers to send a crash report file, then hands the file to a mail composer.
 * onCreate saves the running process id in a private preferences file, which the static getter
 * reads back. It then takes the report path from the "file_name" extra, and finishes at once when
 * that extra is missing. The dialog's buttons and cancel handler are listener objects that receive
 * this activity. sendErrorReport tries two composer components in turn; when both fail it opens
 * in-app feedback and deletes the report file.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.antivirus.common.AppConstants;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;

public class ErrorReportActivity extends Activity{
    /**
     * Set in onCreate from the launching intent. The send and delete steps read it, and the dialog
     * that leads to them is only shown when it is non-null.
     */
    private String reportFilePath;

    
	/**
	 * Reads back the pid that saveErrorReportPid stored under the same file and key, or -99 when
	 * nothing has been saved yet.
	 */
	public static int getErrorReportPid(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"pref_error_report_id_filename",
				Context.MODE_PRIVATE);
		int pid = pref.getInt("pref_error_report_id", -99);
		Logger.logDebug("ErrorReportActivity", "pref error pid:"+pid);
		return pid;
	}

	/**
	 * Package-visible, so other classes in the package can call it. File.delete signals failure by
	 * returning false, and that result is ignored here; the catch only covers thrown exceptions,
	 * such as from a null path.
	 */
	final void deleteReportFile() {
	    try {
	        new File(reportFilePath).delete();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
    }

	/**
	 * commit writes synchronously, so the pid is stored before this method returns.
	 */
	public static void saveErrorReportPid(Context context, int pid) {
		SharedPreferences pref = context.getSharedPreferences(
				"pref_error_report_id_filename",
				Context.MODE_PRIVATE);
		pref.edit().putInt("pref_error_report_id", pid).commit();
	}

    /**
     * Builds an explicit ACTION_SEND aimed at one component in the mail app package, with the
     * report attached as a file URI stream. startActivity throws when that component is not
     * installed, and sendErrorReport relies on that exception to move to the next composer.
     */
    private void sendReportWithComponent(String componentName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.google.android.gm", componentName);
        intent.setType("application/octet-stream");
        Uri uri = Uri.fromFile(new File(reportFilePath));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                "feedback@mail.example" });
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The subject carries the app version, OS release, device model and user id, in the order
        // the resource's placeholders take them.
        String subject = String.format(getString(R.string.feedback_gmail_title,
                AppConstants.VERSION_NAME, Build.VERSION.RELEASE, Build.MODEL,
                MembershipUtil.getUid(this)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_gmail_desc));
        startActivity(intent);
    }

	private void showErrorReportDialog() {
		AlertDialog.Builder builder = DialogUtil.createBuilder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(getString(R.string.error_report_dialog_desc));
		builder.setPositiveButton(R.string.error_report_dialog_button,
				new SendReportClickListener(this));
		builder.setNegativeButton(R.string.traffic_adjust_succeed_setting_later,
                new DismissReportClickListener(this));
		// Backing out of the dialog goes to this cancel listener, which is separate from the
		// negative button's listener.
		builder.setOnCancelListener(new ErrorReportCancelListener(this));
		builder.show();
	}

    // Tries the Gmail composer, then the generic mail composer, then falls back to in-app feedback.
    final void sendErrorReport() {
        try {
            sendReportWithComponent("com.google.android.gm.ComposeActivityGmail");
        } catch (Exception e1) {
            try {
                sendReportWithComponent("com.android.mail.compose.ComposeActivity");
            } catch (Exception e2) {
                AntivirusHelper.openFeedback((Context) ErrorReportActivity.this);
                deleteReportFile();
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Stored so that getErrorReportPid can later return the id of the process that showed this
		// report.
		int myPid = android.os.Process.myPid();
		Logger.logDebug("ErrorReportActivity", "error report pid:" + myPid);
		saveErrorReportPid(this, myPid);

        reportFilePath = this.getIntent().getStringExtra("file_name");
		// With no path there is nothing to send, so the activity closes without showing any
		// dialog.
		if (reportFilePath != null) {
            showErrorReportDialog();
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
