/*
 * Collects still-installed apps recorded as danger packages and recorded infected files that still
 * exist, builds one summary message from them and shows it in a dialog. Both loaders add AppItem
 * entries to dialogItems, type 1 for apps and type 0 for files. onCreate then walks that list to
 * build the summary and detail text for each kind. Dialog ids reuse string resource ids:
 * text_notification_virus_num offers deal and cancel buttons, while threats_deleted offers only
 * OK. Each listener receives this activity.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.util.DeviceInfo;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatchProcessingVirusDialog extends Activity {
	private int virusCount = 0;
	private int fileCount = 0;
	private Context appContext;
	ArrayList dialogItems;

	private String virusSummary = "";
	private String virusInfo = "";
	private String fileSummary = "";
	private String fileInfo = "";
	
	private String virusApps;

	// load all installed virus apps
	private void loadVirusApps(Context context) {
		virusCount = 0;
		List<AppScanResult> virusApkList = AntivirusHelper.getPackageListWithLabels(context);

		if (virusApkList != null && virusApkList.size() > 0) {
			PackageManager pm = context.getPackageManager();
			
			Iterator<AppScanResult> itrApp = virusApkList.iterator();
			while (itrApp.hasNext()) {
				AppScanResult res = (AppScanResult) itrApp.next();
				if (res.getGroupName().trim().length() > 0) {
					 try {
					 pm.getApplicationInfo(res.getGroupName(), PackageManager.GET_ACTIVITIES);
					 
					 virusCount++;
					 
					 AppItem item = new AppItem();
					 item.type = 1;
					 item.packageName = res.getGroupName();
					 item.virusName = res.getApkKey();
					 item.fullPath = res.getKeyword();
					 
					 dialogItems.add(item);
					 
					 } catch (PackageManager.NameNotFoundException e) {
						  e.printStackTrace();
					 }
				}
			}
		}
	}

	/**
	 * Loads danger files with the argument 20 and keeps those whose keyword path exists on disk,
	 * as type-0 items carrying the path and virus name.
	 */
	public void loadInfectedFiles(Context context) {
		fileCount = 0;
		List<AppScanResult> infectedFileList = AntivirusHelper.loadDangerFiles(context, 20);

		if (infectedFileList != null && infectedFileList.size() >= 0) {
			Iterator<AppScanResult> infectedFileItr = infectedFileList.iterator();
			while (infectedFileItr.hasNext()) {
				AppScanResult appTmpInfo = (AppScanResult) infectedFileItr.next();
				File file = new File(appTmpInfo.getKeyword());
				if (file.exists()) {
					AppItem item = new AppItem();
					item.type = 0;
					item.fullPath = appTmpInfo.getKeyword();
					item.virusName = appTmpInfo.getApkKey();
					
					fileCount++;

					dialogItems.add(item);
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appContext = getApplicationContext();

		dialogItems = new ArrayList(2);
				
		loadVirusApps(appContext);
		loadInfectedFiles(appContext);

		int nFiles = dialogItems.size();
		
		
		virusSummary = getResources().getString(R.string.text_notification_virus_num, virusCount);
		virusSummary.trim();
		
		
		fileSummary = getResources().getString(R.string.text_notification_file_num, fileCount);
		fileSummary.trim();
		
		// These locals shadow the fields and recount from dialogItems. They decide which sections
		// are added and which dialog shows, while the fields only feed the summary strings.
		int virusCount = 0;
		int fileCount = 0;
		for (int i=0; i<nFiles; i++)
		{
			if (((AppItem)dialogItems.get(i)).type == 1)
			{
				virusCount++;
				virusInfo += getResources().getString(R.string.text_notification_virus_info, ((AppItem)dialogItems.get(i)).virusName, 										
					((AppItem)dialogItems.get(i)).fullPath);
				virusInfo.trim();
			}
			else if (((AppItem)dialogItems.get(i)).type == 0)
			{
				fileCount++;
				fileInfo += getResources().getString(R.string.text_notification_file_info, ((AppItem)dialogItems.get(i)).fullPath);
				fileInfo.trim();
			}
		}		
				
		virusApps="";
				
		// Sections join in a fixed order: app summary, app details, file summary, file details.
		// With two apps and no files, virusApps holds the app summary and two info lines, and the
		// file part is left out.
		if (virusCount > 0)
		{
			virusApps += virusSummary;
		
			virusApps += virusInfo;						
		}
		
		if (fileCount > 0)
		{
			virusApps += fileSummary;
				
			virusApps += fileInfo;
		}

		// When no threats remain, the threats-deleted dialog is shown instead of the deal prompt.
		if (virusCount + fileCount == 0) {
			showDialog(R.string.threats_deleted);
		} else {
			showDialog(R.string.text_notification_virus_num);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		BatchProcessClickListener processClickListener = new
					BatchProcessClickListener(this);
		BatchDismissListener dismissListener = new BatchDismissListener(this); 
		BatchHomeListener homeListener = new BatchHomeListener(this);
		AlertDialog.Builder builder = DialogUtil.createBuilder(this);

		switch (id) {
			case R.string.text_notification_virus_num:
			builder.setTitle(R.string.app_name);
			builder.setMessage(virusApps);
			builder.setPositiveButton(R.string.text_dialog_deal, processClickListener);
			builder.setNegativeButton(R.string.text_dialog_cancel, dismissListener);
			builder.setOnKeyListener(keyListener);
			alertDialog = builder.create();
			break;
			case R.string.threats_deleted:
			builder.setTitle(R.string.app_name);
			builder.setMessage(getString(R.string.threats_deleted));
			builder.setPositiveButton(R.string.label_ok, homeListener);
			builder.setOnKeyListener(keyListener);
			alertDialog = builder.create();
			break;
		default:
			return super.onCreateDialog(id);
		}
		return alertDialog;
	}
	
	ProgressDialog progressDialog = null;
	private AlertDialog alertDialog = null;
	
	/**
	 * One key listener is shared by both dialogs and receives this activity.
	 */
	final DialogInterface.OnKeyListener keyListener = new BatchKeyListener(this);  
	Handler handler = new BatchResultHandler(this);
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Below API level 16, a dialog that is showing on resume is dismissed and shown again.
		if (DeviceInfo.getSdkVersion() < 16 && alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog.show();
		}
	}
	
}
