/*
 * Runs a software-update download as a dialog-styled Activity and then offers to install the
 * downloaded APK. The download task and target path are static, so a recreated instance can
 * reattach to a download that is already running instead of starting a new one. onCreate either
 * goes straight to the install prompt, starts a new DownloadTask, or re-registers itself as the
 * listener of the existing one. The DownloadListener callbacks onProgress and onResult update the
 * shared views and switch from the progress dialog to the install dialog. installApk checks the
 * file and hands it to the installer, or deletes it if it is not a valid APK.
 */
package com.jallaren.antivirus.softupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.android.ApkInstallHelper;
import com.jallaren.antivirus.download.DownloadEvent;
import com.jallaren.antivirus.download.DownloadListener;
import com.jallaren.antivirus.download.DownloadState;
import com.jallaren.antivirus.download.DownloadTask;
import com.jallaren.antivirus.packagemanager.JallaRenPackageManager;
import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;

public class SoftwareUpdateDownloader extends Activity implements DownloadListener {
	/**
	 * Shared by every instance of this Activity; null means no task exists, and onResult sets it
	 * back to null after a successful download.
	 */
	public static DownloadTask downloader = null;
	/**
	 * Kept statically so every instance uses the same file; onCreate fills it in only when it is
	 * still null.
	 */
	public static String apkPath = null;
    TextView sizeText, labelText;
    
    /**
     * Set in onCreate from the stored update type; it picks which progress dialog is shown and
     * which buttons onPrepareDialog hides.
     */
    boolean fromPrivacySpace = false;
	String logTag = "PrivacySpaceDownload";
	AlertDialog unknownSourcesDialog;
	String url;

	Button runBackgroundButton;
	private View downloadView;
	private View unknownSourcesView;
	private Button settingUnknownResButton;
	private View installView;

    private ProgressBar progressBar;
    private Button exitButton, installButton, cancelButton, noPromptsButton;

    private View.OnClickListener runBackgroundListener = new DownloaderButtonListener(
            this
    );
    
    private View.OnClickListener exitListener = new DownloaderCancelListener(
            this
    );


    private View.OnClickListener installListener = new DownloaderInstallListener(
    		this
    );
	private android.view.View.OnClickListener cancelListener = new DownloaderExitListener(
			this
	);
    private View.OnClickListener noPromptsListener = new DownloaderDeleteListener(
            this
    );
	private DialogInterface.OnKeyListener keyListener = new DownloaderKeyListener(
			this
	);
	
	/**
	 * These ids are passed to showDialog and removeDialog, and onCreateDialog and onPrepareDialog
	 * build or adjust the matching dialog.
	 */
	final int NUM_DIALOG_DOWNLOAD_PROGRESS = 0;
	final int NUM_DIALOG_DOWNLOAD_PROGRESS_PRIVACY = 1;
	final int NUM_DIALOG_INSTALL = 2;

    final String getResourceString(int resID) {
    	return getResources().getString(resID);
    }
    
	/**
	 * Integer division drops partial kilobytes, for example 1536000 of 3072000 bytes gives
	 * "1500K/3000K".
	 */
	private String formatProgress(long current, long total) {
		String formatProgress = "";
		formatProgress += Long.toString(current / 1024);
		formatProgress += "K";
		formatProgress += "/";
		formatProgress += Long.toString(total / 1024);
		formatProgress += "K";
		return formatProgress;
	}

	final void installApk() {
    	if (null != downloader) {
    		downloader.release();
    	}
		// make the downloaded file readable for the package installer
		try {
			// waitFor blocks until chmod finishes, so the new mode is in place before the file is
			// checked and handed to the installer.
			Runtime.getRuntime().exec("chmod 644 " + apkPath).waitFor();
		} catch (Exception e) {
		}
		// An invalid file is deleted so that the next onCreate does not find it on disk and jump
		// straight to the install prompt.
		if (JallaRenPackageManager.isValidApk(apkPath)) {
			ApkInstallHelper.install(getApplicationContext(), apkPath);
			NotificationHelper.cancelNotification(
					(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
		} else {
			File f = new File(apkPath);
			if (f.exists()) {
				f.delete();
			}
			Toast.makeText(this, R.string.install_failed_tip, Toast.LENGTH_SHORT).show();
		}
    }
		 
    private void updateProgress(int percent) {
        this.progressBar.setProgress(percent);
    }

	@Override
	public Context getContext() {
		return this.getApplicationContext();
	}
	
	/**
	 * Returns an intent for SlidePanel, carrying the isUpdateSoftShowDialog extra, when that
	 * screen is not running; otherwise it returns an intent back to this Activity.
	 */
	@Override
	public Intent createIntent(Context context, DownloadEvent event)
	{
		Intent intent = null;
		if (! FileSizeFormatter.isActivityRunning(SoftwareUpdateDownloader.this, "com.jallaren.antivirus.ui.slidepanel.SlidePanel"))
		{
			intent = new Intent(context, SlidePanel.class);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("isUpdateSoftShowDialog", true);
		}
		else
		{
			intent = new Intent(context, SoftwareUpdateDownloader.class);
		}
		return intent;
	}

	@Override
	public void onResult(int result) {
		// A result of 0 means success; clearing the static task makes a later onCreate take the
		// install branch, because the file at apkPath now exists.
		if (0 == result) {
			downloader = null;
        	removeDialog(NUM_DIALOG_DOWNLOAD_PROGRESS);
        	removeDialog(NUM_DIALOG_DOWNLOAD_PROGRESS_PRIVACY);
        	showDialog(NUM_DIALOG_INSTALL);
        	
        	
		} else {
			// download fail
			runBackgroundButton.setText(R.string.retry_download);
            labelText.setText(R.string.download_fail);
			
		}
		
	}

	@Override
	public void onProgress(long current, long total) {
		// A total of zero or less means the size is unknown, so nothing is updated and the
		// division below never divides by zero.
		if (total > 0) {
        	// Clamping keeps the percentage at 100 or below.
        	if (current > total) {
        		current = total;
        	}
            // Computed in long before the cast, so large files do not overflow; for example 512000
            // of 2048000 bytes gives 51200000 / 2048000 = 25.
            int pos = (int)((current * 100) / total);
            updateProgress(pos);
            this.sizeText.setText(formatProgress(current, total));
		}
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any content is attached to the window, which is why it comes before
		// inflating the views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = LayoutInflater.from(this);

		// All views are inflated once here and reused by onCreateDialog, so these fields must be
		// set before any showDialog call.
		downloadView = inflater.inflate(R.layout.soft_update_downloader, null);
        progressBar = (ProgressBar)downloadView.findViewById(R.id.downloadProgressBar);
        sizeText = (TextView)downloadView.findViewById(R.id.downloadSize);
        labelText = (TextView)downloadView.findViewById(R.id.downloadLabel);

        this.runBackgroundButton = (Button)downloadView.findViewById(R.id.runBackground);
        this.runBackgroundButton.setOnClickListener(this.runBackgroundListener);
        this.exitButton = (Button)downloadView.findViewById(R.id.exitDownload);
        this.exitButton.setOnClickListener(this.exitListener);
        
		unknownSourcesView = inflater.inflate(R.layout.dlg_privacy_space_guide_dialog, null);
		settingUnknownResButton = ((Button)unknownSourcesView.findViewById(R.id.settingUnkwonRes));
		settingUnknownResButton.setOnClickListener(new PrivacyMemberGuideClickListener(this));
		unknownSourcesDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.download_vault_success)
        .setView(unknownSourcesView)
        .create();
		
		installView = inflater.inflate(R.layout.software_update_install_dialog, null);
        this.installButton = (Button)installView.findViewById(R.id.installSoftware);
        this.installButton.setOnClickListener(this.installListener);
        cancelButton = (Button)installView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(cancelListener); 
        this.noPromptsButton = (Button)installView.findViewById(R.id.noPrompts);
        this.noPromptsButton.setOnClickListener(this.noPromptsListener);
        
        if (null == apkPath) {
        	apkPath = getFilesDir().getAbsolutePath() + "/updateapk.apk";
        }
        // An update type of 2 selects privacy-space mode; any other stored value, including the
        // default 0, clears the flag.
        if (AppSettings.getSoftwareUpdateType(getApplicationContext(),0) == 2) {
        	fromPrivacySpace = true;
		}
        else {
        	fromPrivacySpace = false;
        }
        
		if (null == url) {
        	// Read from the "url" extra of the launching intent.
        	url = getIntent().getStringExtra("url");
        }
		// a finished download that is still on disk goes straight to the install prompt
		if ((downloader == null || downloader.getState() == DownloadState.ECompleted) && new File(apkPath).exists()) {
			showDialog(NUM_DIALOG_INSTALL);
		} else {
	        // An exception leaves downloader null, and the state check below then shows the retry
	        // and failure labels.
	        if (null == downloader) {
	        	try {
	        		Logger.logVerbose(logTag, "onCreate()PrivacySpaceDownload...");
	    			downloader = new DownloadTask(this, url, apkPath);
	    			downloader.configure(
	    					12, 
	    					R.string.tip_downloading_ms,
	    					R.string.tip_downloading_ms_succeed,
	    					0,
	    					R.string.tip_downloading_ms_failed);
	    			downloader.start();
	    		} catch (Exception e) {
	    			Logger.logVerbose(logTag, "Exception occured in nqDownload.");
	    			downloader = null;
	    		}
	    	} else {
	    		// Reattaches the running task to this new instance and replays its current
	    		// progress at once, so the bar does not start empty.
	    		downloader.setListener(this);
	    		onProgress(downloader.getDownloadedSize(), downloader.getTotalSize());
	    	}
	    	
	        if (fromPrivacySpace) {
	        	showDialog(NUM_DIALOG_DOWNLOAD_PROGRESS_PRIVACY);
			} else {
				showDialog(NUM_DIALOG_DOWNLOAD_PROGRESS);
			}

	        // A paused task keeps the failure label but shows the paused text on the button; a
	        // running task leaves the layout's own labels in place.
	        if (downloader == null || downloader.getState() == DownloadState.EFailed) {
                this.runBackgroundButton.setText(R.string.retry_download);
                labelText.setText(R.string.download_fail);
	        } else if (downloader.getState() == DownloadState.EPaused) {
                this.runBackgroundButton.setText(R.string.tip_downloading_paused);
                labelText.setText(R.string.download_fail);
	        }
		}
	}
	


	/**
	 * Each id is built only once by the framework; both progress dialogs wrap the same
	 * downloadView, and all three dialogs share keyListener.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
		switch(id) {
		case NUM_DIALOG_DOWNLOAD_PROGRESS:
			d = new AlertDialog.Builder(this)
	        .setTitle(R.string.soft_update_title)
	        .setView(this.downloadView)
	        .setOnKeyListener(this.keyListener)
	        .create();
			break;
		case NUM_DIALOG_DOWNLOAD_PROGRESS_PRIVACY:
			d = new AlertDialog.Builder(this)
	        .setTitle(R.string.soft_update_title)
	        .setView(this.downloadView)
	        .setOnKeyListener(this.keyListener)
	        .create();
			break;
		case NUM_DIALOG_INSTALL:
			d = new AlertDialog.Builder(this)
			.setTitle(R.string.download_success)
			.setMessage(R.string.soft_update_install_prompt)
			.setView(installView)
			.setOnKeyListener(this.keyListener)
			.create();
			break;
		default:
			d = super.onCreateDialog(id);
			break;
		}

		return d;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	


	/**
	 * Runs on every showDialog, after onCreateDialog. In privacy-space mode it makes the progress
	 * and install dialogs non-cancelable and hides the run-in-background and no-prompts buttons.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch(id) {
		case NUM_DIALOG_DOWNLOAD_PROGRESS:
			break;
		case NUM_DIALOG_DOWNLOAD_PROGRESS_PRIVACY:
			dialog.setCancelable(false);
			runBackgroundButton.setVisibility(View.GONE);
			break;
		case NUM_DIALOG_INSTALL:
			if (fromPrivacySpace) { 
				dialog.setCancelable(false);
				noPromptsButton.setVisibility(View.GONE);
			}
			break;
		}
		super.onPrepareDialog(id, dialog, args);
	}

}
