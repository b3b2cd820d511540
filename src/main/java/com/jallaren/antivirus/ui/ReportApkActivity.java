/*
 * Lets the user report an installed app: it shows the app's icon, name and version, asks for a
 * reason, confirms the APK size, and then starts an upload through CloudUploadManager. loadApkInfo
 * reads the package from the intent extras and the package manager, and initViews must run before
 * it because loadApkInfo fills the views. Upload progress arrives through onProgress and updates a
 * ProgressBarDialog, but only while the activity is resumed. onComplete closes the dialogs, shows
 * a success or failure toast, and posts a FinishRunnable through the handler.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.cloud.config.AppConfig;
import com.jallaren.antivirus.cloud.model.ApkReportUploader;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.cloud.model.UploadCallback;
import com.jallaren.antivirus.common.ProgressBarDialog;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.io.FileInputStream;

public class ReportApkActivity extends Activity implements UploadCallback{

	Handler handler;       
	String packageName ;
	private String apkName; 
	private Drawable apkIcon;
	private String versionName;
	private String versionCode;
	private String serverId;

	private ImageView iconView ;
	private TextView nameView ;
	private TextView versionView ;
	private Button leftButton ;
	private Button rightButton ;
	private RadioGroup reasonGroup ;
	
	String apkPath;
	boolean checked = false;
	
	/**
	 * Starts as true and becomes false only between onResume and onPause, so progress updates
	 * while the activity is not in front are skipped.
	 */
	private boolean paused = true;	
	ProgressDialog progressDialog = null;
	private ProgressBarDialog uploadDialog = null;	
	ApkReportUploader uploadTask  = null;

	/**
	 * The APK size in bytes, measured in showConfirmDialog; it is used as the denominator for
	 * progress.
	 */
	private int fileSize = 0;
	
	DialogInterface.OnCancelListener cancelListener = new ReportCancelListener(this);
	
	/**
	 * Fills an AppConfig from the fields stored by loadApkInfo plus the given package name and
	 * places it in the static CloudUploadManager.requestParams before starting the transfer with
	 * this activity's handler. If starting throws, the dialogs are closed and a failure toast is
	 * shown.
	 */
	void submitReport(String pkgName) {
		final AppConfig config = new AppConfig();
		config.setProductId(packageName);
		config.setDeviceId("0");
		config.setAppVersion(serverId);
		config.setClientKey(apkName);
		config.setServerUrl(versionCode);
		config.setAgentTag(versionName);
		config.setBrand(pkgName);			
		config.setLanguage("cert.rsa");		
		config.setRegion("0");
		
		CloudUploadManager.requestParams=config;
		try {
			CloudUploadManager.getInstance(this).start3(null, 15, handler);
		} catch (Exception e) {
			dismissDialogs();
			Toast.makeText(getApplicationContext(), getString(R.string.report_failed),	Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces any dialog already showing so that at most one progress dialog is open. The new
	 * dialog can be cancelled, and cancelling it is handled by CloudCancelListener.
	 */
	final void showProgress( String title, String message ) {
		if( progressDialog != null && progressDialog.isShowing() ) {
			progressDialog.dismiss(); 
			progressDialog = null;    	
		}
    	progressDialog = ProgressDialog.show(this, title, message,	true);
    	progressDialog.setCancelable(true);
    	progressDialog.setOnCancelListener(new CloudCancelListener(this));
    }

	
	/**
	 * Opens a fresh upload dialog at 0 percent, with a message of the form zero over the total
	 * size, and cancelListener handles cancelling it.
	 */
	final void showUploadDialog() {
		if( uploadDialog != null && uploadDialog.isShowing() ) {
			uploadDialog.dismiss(); 
			uploadDialog = null;    	
		}
		uploadDialog = new ProgressBarDialog(
						this, 
						getString(R.string.report_apk),
						cancelListener	);
		
    	String sizeText =  FileSizeFormatter.formatSize(0L)  + "/" +  FileSizeFormatter.formatSize((long) fileSize);
    	String progressText = String.format( getString(R.string.uploading_wait), sizeText );
    	
    	uploadDialog.setMessage( progressText );
    	uploadDialog.setProgress(0);
    	uploadDialog.getDialog().show();
    }
 
	private void updateUploadProgress(long size) {
		if( uploadDialog != null && paused == false ) {
			// Raising a size of 0 to 1 prevents a division by zero. For example, 512000 bytes sent
			// of 2048000 gives 100*512000/2048000 = 25 percent.
			if( fileSize == 0 ) {
				fileSize = 1;
			}			
	    	String sizeText =  FileSizeFormatter.formatSize(size)  + "/" +  FileSizeFormatter.formatSize((long) fileSize);
	    	String progressText = String.format( getString(R.string.uploading_wait), sizeText );
	    	
	    	uploadDialog.setMessage( progressText );
	    	uploadDialog.setProgress( (int) (100*size/fileSize) );
		}
	}
	   
	/**
	 * Does nothing when loadApkInfo found no APK path. The size text is truncated to four
	 * characters and "M" is added back: 2000000 bytes is 1.9073486328125, which becomes "1.90M".
	 * If reading the file throws, the message is built with a null size.
	 */
	void showConfirmDialog(final String pkgName) {
		if (apkPath != null) {
			File file = new File(apkPath);
			String sizeText = null;
			try {
				FileInputStream fis = new FileInputStream(file);
				fileSize = fis.available();
				sizeText = fileSize / 1024.0 / 1024.0 + "M";
				sizeText = sizeText.substring(0, 4);
				sizeText = sizeText.replace("M", "");
				sizeText = sizeText + "M";
			} catch (Exception e) {
				e.printStackTrace();
			}
			DialogUtil
					.createBuilder(this)
					.setTitle(getString(R.string.jallaren_report_apk))
					.setCancelable(false)
					.setMessage(
							getString(R.string.jallaren_report_apk_content, sizeText))
					.setPositiveButton(
							getString(R.string.jallaren_report_apk_uploder),
							new ReportSendListener(this,pkgName))
					.setNegativeButton(
							getString(R.string.label_cancel), new DialogCancelListener2(this))
					.setCancelable(true).show();
		}
	}

    /**
     * Only dialogs that are showing are dismissed and dropped; a dialog that exists but is not
     * showing keeps its reference.
     */
    final void dismissDialogs() {
    	if( progressDialog != null && progressDialog.isShowing() ) {
			progressDialog.dismiss();
			progressDialog = null;
		}    	
    	if( uploadDialog != null && uploadDialog.isShowing() ) {
			uploadDialog.dismiss();
			uploadDialog = null;
		}    	
    }
    
	/**
	 * versionName from the extras is replaced by the installed package's own versionName when the
	 * package is found. If it is not found, the views, apkPath and versionCode stay unset. The
	 * handler is created in either case.
	 */
	private void loadApkInfo() {
		Bundle bundle = getIntent().getExtras();
		packageName = bundle.getString("package_name"); 
		apkName = bundle.getString("apk_name");	
		versionName = bundle.getString("apk_version");	
		serverId = bundle.getString("apk_serverId");
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(packageName, 0);
			apkPath = info.applicationInfo.publicSourceDir;
			apkIcon = info.applicationInfo.loadIcon(getPackageManager());
			versionName = info.versionName;
			versionCode = "" + info.versionCode;
			iconView.setImageDrawable(apkIcon);
			nameView.setText(apkName);
			versionView.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		handler = new ReportHandler(this);
	}

	private void initViews() {
		iconView = (ImageView) findViewById(R.id.apk_icon);
		nameView = (TextView)findViewById(R.id.apk_name);
		versionView = (TextView)findViewById(R.id.apk_version);
		leftButton = (Button)findViewById(R.id.btn_bottomleft);
		rightButton = (Button)findViewById(R.id.btn_bottomright);
		leftButton.setOnClickListener(new ReportClickListener(this));
		rightButton.setOnClickListener(new CloseClickListener(this));
		reasonGroup = (RadioGroup)findViewById(R.id.rg_soft_type);
		// Starts with no reason selected, so getReportReason shows its prompt until the user picks
		// one.
		reasonGroup.clearCheck();
	}
	
	/**
	 * Returns null and shows a prompt toast when no button is checked, since -1 is RadioGroup's
	 * no-selection id. Otherwise it returns the tag of the chosen reason.
	 */
	final String getReportReason() {
		String reason = null;
		switch(reasonGroup.getCheckedRadioButtonId()) {
		case -1:
			Toast.makeText(getApplicationContext(), getString(R.string.choice_report_reason), Toast.LENGTH_SHORT).show();
			break;
		case R.id.rd_pay:
			reason = "rd_pay";
			break;
		case R.id.rd_uninstall:
			reason ="rd_uninstall";
			break;
		case R.id.rd_plugin:
			reason ="rd_plugin";
			break;
		case R.id.rd_auto_proc:
			reason ="rd_auto_proc";
			break;
		case R.id.rd_auto_net:
			reason ="rd_auto_net";
			break;
		case R.id.rd_consume_res:
			reason ="rd_consume_res";
			break;
		case R.id.rd_consume_power:
			reason ="rd_consume_power";
			break;
		case R.id.rd_good_safe:
			reason ="rd_good_safe";
			break;
		}
		return reason;
	}
	
    /**
     * Path of the upload info file.
     */
	public String getUploadInfoPath() {
		// Resolves to upload_info.txt inside the app's private files directory.
		return getFilesDir() + "/upload_info.txt";
	}

	/**
	 * callback
	 */
	@Override
	public void onProgress(long size) {
		updateUploadProgress(size);		
	}
	
	@Override
	public void onComplete(boolean isOK) {
		// Dialogs are closed before the toast, and the finish step is posted through the handler
		// instead of being run directly in this callback.
		dismissDialogs();
		if (isOK) {
			Toast.makeText(getApplicationContext(), getString(R.string.report_success), Toast.LENGTH_LONG).show();
		}else {
			dismissDialogs();
			Toast.makeText(getApplicationContext(), getString(R.string.report_failed), Toast.LENGTH_LONG).show();
		}
		handler.post(new FinishRunnable(this));
	}	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView so the window has no title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.report_software);
		
		TextView appName = (TextView) findViewById(R.id.activity_name);
		appName.setText(R.string.report_reason_title);
		
		initViews();
		loadApkInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		packageName = null;
		apkName = null; 
		apkIcon = null;
		versionName = null;
		versionCode = null;
		serverId = null;
		iconView = null;
		nameView = null;
		versionView = null;
		leftButton = null;
		rightButton = null;
		reasonGroup = null;
		apkPath = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops progress updates from touching the dialog while the activity is in the background.
		paused = true; 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		paused = false; 
	}	
}
