/*
 * Lists installed applications, either ordinary or ROM ones as chosen by the PackageType extra, in
 * a normal, uninstall-by-group or backup-by-group mode taken from the ContentMode extra. onCreate
 * reads both extras, and initViews then builds the title, the function button, two progress
 * dialogs and three broadcast receivers before initAdapter starts the collection task behind the
 * loading dialog. Per-item actions go through a popup menu (onViewAction) into the uninstall or
 * backup listeners. The function button starts a cloud info update, and collectAppInfo packs each
 * listed app into an AppScanResult for ScanRunnable. The ScanObserver callbacks report back
 * through handler messages 1 (success) and 0 (error).
 */
package com.jallaren.antivirus.packagemanager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.scan.CloudScanController;
import com.jallaren.antivirus.scan.ScanObserver;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.ui.ActionItem;
import com.jallaren.antivirus.ui.ActionPopupMenu;
import com.jallaren.antivirus.whitelist.AppInfo;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.DeviceInfo;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Iterator;

public class PackageInstalledActivity extends ListActivity implements View.OnClickListener,PopupWindow.OnDismissListener,ViewActionCallback,ScanObserver
{
	/**
	 * Sets only PackageType 1, so onCreate falls back to ContentMode 0 and the screen opens in
	 * normal mode for ROM apps.
	 */
	static public Intent newRomIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PackageInstalledActivity.class);
		intent.putExtra("PackageType", 1);
		return intent;	
	}
	
	/**
	 * The intent carries an action and no component, and that action matches updateInfoFilter, so
	 * broadcasting it reaches updateInfoReceiver while this activity is registered, from initViews
	 * until onDestroy.
	 */
	static public Intent newUpdateIntent(Context context,String packageName) {
		Intent intent = new Intent("com.nqmobile.UpdateInfoRequest");
		intent.putExtra("packagename", packageName);
		return intent;	
	}
	Context appContext;
	int packageType; //0:normal,1:rom
	int contentMode; //0:normal,1:uninstall,2.backup
	PackageManager packageManager;
	
	/**
	 * The same list object is handed to AppListAdapter, so items read here by index
	 * (uninstallSelected, onViewAction) are the rows the adapter shows.
	 */
	ArrayList<Object> items = null;
	private ArrayList<Object> selectedItems = null;
	AppListAdapter adapter;
	/**
	 * Written by onViewAction before the popup opens and read by uninstallSelected, so it must
	 * still index into items when an action runs.
	 */
	int selectedPosition;
	View anchorView;
	ActionPopupMenu popupMenu;
	private ActionItem uninstallItem;
	private ActionItem backupItem;

	Button functionButton;

	/**
	 * Filled by uninstallChecked and read by confirmBatchUninstall for the count in the
	 * confirmation message.
	 */
	ArrayList<AppInfo> checkedItems;
	
	ProgressDialog uninstallDialog;
	
	ProgressDialog loadingDialog;
	
	AlertDialog alertDialog;
	
	CollectAppInfoTask scanTask = null;
	
	private IntentFilter updateInfoFilter;

	private BroadcastReceiver updateInfoReceiver;
	
	/**
	 * Receives message 1 from onScanEnd and message 0 from onScanErr, and runs the ScanRunnable
	 * posted at the end of collectAppInfo.
	 */
	private Handler handler = new UpdateInfoHandler(this);
	
	private IntentFilter removedFilter;
	
	private BroadcastReceiver packageRemovedReceiver;
	
	private IntentFilter backupCountFilter;
	
	private BroadcastReceiver backupCountReceiver;
	
	CloudScanController scanController;
	
	/**
	 * Reset to true each time an info update starts; onScanErr clears it so a later onScanEnd
	 * sends no success message.
	 */
	private Boolean scanSucceeded = true;
	
	/**
	 * Set in onDestroy; the scan callbacks check it so no message is sent to a destroyed screen.
	 */
	Boolean destroyed = false;
	
	/**
	 * Volatile because collectAppInfo reads it on every loop pass to stop early, while onClick
	 * clears it before a new update starts.
	 */
	volatile boolean cancelled = false;
	
	boolean resumeRefresh = false;
	
	boolean paused = true;
	
	/**
	 * True when the device is not rooted or the screen is in uninstall (1) or backup (2) mode.
	 */
	boolean restricted = false;
	
	boolean loaded = false;
	
	/**
	 * Set when the app list is in (CollectAppInfoTask) and when the backed-up count has come in
	 * (BackupCountReceiver); the loading dialog closes once both are set.
	 */
	boolean appsLoaded = false;
	
	boolean infoLoaded = false;
	
	/** Set by UpdateInfoThread so the list reload after a cloud update reports completion. */
	boolean updatingInfo = false;
	
	/** Set while the cloud scan of the listed apps runs; package changes then rescan nothing. */
	boolean scanning = false;
	
	/**
	 * Null means no overflow menu; onResume then leaves moreView unset and onKeyDown falls through
	 * to the default key handling.
	 */
	String[] menuItems;
	
	ImageView moreView;
	
	/**
	 * Must run before initAdapter, because the adapter takes functionButton and startCollectTask
	 * shows loadingDialog, and both are created here.
	 */
	private void initViews() {
		functionButton = (Button) this.findViewById(R.id.btn_function);
		functionButton.setOnClickListener(this);
		
		View storageUsageText = findViewById(R.id.storage_usage_text);
		TextView phoneStorage = (TextView) findViewById(R.id.phone_storage_usage_text);
		TextView sdcardStorage = (TextView) findViewById(R.id.sdcard_storage_usage_text);
		TextView title = (TextView)findViewById(R.id.activity_name);

		phoneStorage.setText(String.format(getString(R.string.package_manager_phone_storage_status),FileSizeFormatter.getPhoneStorageSize(this)));
		sdcardStorage.setText(String.format(getString(R.string.package_manager_sdcard_storage_status),FileSizeFormatter.getSdcardStorageSize(this)));
		
		// ROM lists hide the storage usage text that was just filled in.
		if(packageType == 1){
			title.setText(R.string.rom_software_manage);
			storageUsageText.setVisibility(View.GONE);
		} else {
			title.setText(R.string.software_manage);
		}
		

		switch (contentMode) {
		case 0:
			{
				View customTitleLayout = findViewById(R.id.custom_title_layout);

				functionButton.setEnabled(true);
				functionButton.setText(R.string.package_manager_update_pkg_info);
				// Without root, normal lists get only the SD card manager entry, and ROM lists
				// keep menuItems null, so they get no overflow menu.
				if(!CloudUploadManager.isRooted()){
					if(packageType != 1){
						menuItems = new String[]{getString(R.string.package_manager_sdcard_pkg_manager)};
					}
				} else {
					// With root the custom title layout is hidden, and group uninstall and delete
					// are offered; only non-ROM lists also get the SD card manager entry.
					customTitleLayout.setVisibility(View.GONE);
					
					if(packageType == 1){
						menuItems = new String[]{getString(R.string.menu_package_uninstall_by_group),
								getString(R.string.menu_package_delete_by_group),
								};
					} else {
						menuItems = new String[]{getString(R.string.menu_package_uninstall_by_group),
								getString(R.string.menu_package_delete_by_group),
								getString(R.string.package_manager_sdcard_pkg_manager),
								};
					}
				}
			}
			break;
		// In both group modes the button starts disabled; the adapter holds functionButton from
		// initAdapter.
		case 1:
			functionButton.setEnabled(false);
			break;
		case 2:
			functionButton.setText(R.string.menu_package_backup_by_group);
			functionButton.setEnabled(false);
			break;
		default:
			break;
		}
				
		// Not cancelable, so an uninstall in progress can only be left through
		// ProgressKeyListener.
		uninstallDialog = new ProgressDialog(this);
		uninstallDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		uninstallDialog.setCancelable(false);
		uninstallDialog.setMessage(getString(R.string.jallaren_loding_desc));
		uninstallDialog.setOnKeyListener(new ProgressKeyListener(this));
		
		// Cancelable, unlike uninstallDialog; cancelling goes through ProgressCancelListener.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setCancelable(true);
		loadingDialog.setMessage(getString(R.string.jallaren_loding_desc));
		loadingDialog.setOnCancelListener(new ProgressCancelListener(this));

		
		// Package broadcasts carry a package: data URI, so without addDataScheme("package")
		// neither this filter nor removedFilter would match them.
		IntentFilter softwareAddedFilter = new IntentFilter();
		softwareAddedFilter.addAction("android.intent.action.PACKAGE_ADDED");
		softwareAddedFilter.addDataScheme("package");
		
		removedFilter = new IntentFilter();
		removedFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		removedFilter.addDataScheme("package");
		
		packageRemovedReceiver = new PackageRemovedReceiver(this);
		
		updateInfoFilter = new IntentFilter();
		updateInfoFilter.addAction("com.nqmobile.UpdateInfoRequest");
		
		updateInfoReceiver = new UpdateInfoReceiver(this);
		
		// One receiver handles both added and removed packages; onDestroy unregisters it once,
		// which drops both registrations.
		registerReceiver(packageRemovedReceiver, removedFilter);
		
		registerReceiver(packageRemovedReceiver, softwareAddedFilter);
		
		registerReceiver(updateInfoReceiver, updateInfoFilter);
		
		backupCountFilter = new IntentFilter();
		backupCountFilter.addAction("updatebackupedpackagecount");
		backupCountReceiver = new BackupCountReceiver(this);
		registerReceiver(backupCountReceiver, backupCountFilter);
		
	
	}

	
	/**
	 * Runs after initAdapter in onCreate; the items built here are added to the popup in
	 * onViewAction.
	 */
	private void initActionItems() {
		uninstallItem = new ActionItem();
		uninstallItem.setTitle(getString(R.string.btn_package_uninstall));
		uninstallItem.setIcon(getResources().getDrawable(R.drawable.uninstall_icon));
		uninstallItem.setClickListener(new UninstallMenuClickListener(this));
		
		backupItem = new ActionItem();
		backupItem.setTitle(getString(R.string.btn_package_backup));
		backupItem.setIcon(getResources().getDrawable(R.drawable.backup_icon));
		backupItem.setClickListener(new BackupMenuClickListener(this));

	}
	
	/**
	 * The adapter shares items and gets the current mode before it is set on the list, and the
	 * collection task starts only after that.
	 */
	private void initAdapter() {
		items = new ArrayList<Object>();
		selectedItems = new ArrayList<Object>();

		adapter = new AppListAdapter(this, items, functionButton, packageType);
		adapter.setMode(contentMode);

		setListAdapter(adapter);
		
		this.startCollectTask();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appContext = getApplicationContext();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.package_installed);
		packageManager = getPackageManager();
		
		Intent intent = this.getIntent();
		packageType = intent.getIntExtra("PackageType", 0);
		contentMode = intent.getIntExtra("ContentMode", 0);
		
		// Restricted unless rooted, and always restricted in uninstall (1) or backup (2) mode,
		// whatever the root state.
		if(!CloudUploadManager.isRooted() || (contentMode == 2 || contentMode == 1)){
			restricted = true;
		}
		
		initViews();

		initAdapter();
		initActionItems();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = this.getMenuInflater();
		switch (contentMode) {
		case 0:
			inflater.inflate(R.menu.package_manager_menu, menu);
			if(packageType == 1){
				menu.removeItem(R.id.apk_manager);
			}
			break;
		case 1:		
			break;
		case 2:	
			break;
		default:	
			break;
		}
		
		if(!CloudUploadManager.isRooted()){
			menu.removeItem(R.id.uninstall_by_group);
			menu.removeItem(R.id.backup_by_group);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		super.onOptionsItemSelected(item);
		int itemId = item.getItemId();
		switch (itemId) {
		case R.id.apk_manager:
			Intent intent = PackageSDActivity.newIntent(this);
			this.startActivity(intent);
			LogUtil.log(LogEvents.OPEN_APK_MANAGER);
			break;
		case R.id.uninstall_by_group:
			
			Intent activityIntent = new Intent();
			activityIntent.setClass(this, PackageInstalledActivity.class);
			activityIntent.putExtra("PackageType", packageType);
			activityIntent.putExtra("ContentMode", 1);
			this.startActivity(activityIntent);
			LogUtil.log(LogEvents.UNINSTALL_BY_GROUP);
			break;
		case R.id.backup_by_group:
			if(!JallaRenPackageManager.isSdCardMounted()){
				DialogUtil.showResMessage(PackageInstalledActivity.this, R.string.package_manager_no_sdcard_cannot_backup, R.string.title_warm_reminder, R.string.label_ok);
			} else {
				activityIntent = new Intent();
				activityIntent.setClass(this, PackageInstalledActivity.class);
				activityIntent.putExtra("PackageType", packageType);
				activityIntent.putExtra("ContentMode", 2);
				this.startActivity(activityIntent);
				LogUtil.log(LogEvents.BACKUP_BY_GROUP);
			}
			break;
		default:
			break;
		}
		
		return true;
	}


	/**
	 * The function button acts by mode: 0 starts a cloud info update, 1 asks to uninstall the
	 * checked apps, and 2 asks to back up the checked apps once an SD card is found.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch(id){
		case R.id.btn_function:
			{
				switch (contentMode) {
				case 0:
					LogUtil.log(LogEvents.UPDATE_APP_INFO);
					
					// With no network, a toast is shown and the break leaves the inner switch
					// without starting an update.
					if(!DeviceInfo.isNetworkAvailable(this.appContext)){
						Toast.makeText(this.appContext, appContext.getString(R.string.SEND_RECEIVE_ERROR), Toast.LENGTH_SHORT).show();
						break;
					}
					
					// The showing dialog doubles as a busy flag, so a second tap during an update
					// starts no second thread. Both flags are reset before the thread starts so an
					// old cancel or error does not block its result.
					if(!loadingDialog.isShowing()){
						loadingDialog.setMessage(getString(R.string.package_manager_updating_app_info));
						loadingDialog.show();
						
						cancelled = false;
						scanSucceeded = true;
						
						UpdateInfoThread thread = new UpdateInfoThread(this);
						thread.start();
					}
					break;
				case 1:
					uninstallChecked();
					break;
				case 2:
					if(!JallaRenPackageManager.isSdCardMounted()){
						DialogUtil.showResMessage(PackageInstalledActivity.this, R.string.package_manager_no_sdcard_cannot_backup, R.string.title_warm_reminder, R.string.label_ok);
					} else {
						confirmBatchBackup();
					}
					break;
				default:
					break;
				}
			}
			break;
		}
		
	}
	
	/**
	 * Opens ApkInfoActivity with the package name and the label loaded through packageManager,
	 * then logs and reports the event with the package name.
	 */
	private void openItemDetail(int position){
		if(adapter != null){
			AppInfo appInfo = (AppInfo)adapter.getPackageInfo(position);
			String pkgName = appInfo.getPackageName();
			
			Intent intent = new Intent();
			intent.setClass(this, ApkInfoActivity.class);
			intent.putExtra("package_name", pkgName);
			intent.putExtra("apk_name", appInfo.getApplicationInfo().loadLabel(packageManager));
			this.startActivity(intent);
			
			LogUtil.log(LogEvents.OPEN_APP_DETAIL, pkgName);
			ActivityHolder.showMessage(this, LogEvents.OPEN_APP_DETAIL, pkgName);
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		this.openItemDetail(position);
	}

	
	/**
	 * Walks the adapter's AppInfo items and builds one AppScanResult per app, then posts the whole
	 * list to ScanRunnable through handler. A cancel seen mid-loop returns at once and nothing is
	 * posted.
	 */
	final void collectAppInfo() {
		ArrayList<AppScanResult> scanResultList = new ArrayList<AppScanResult>();
		AppInfo app = null;
		int num = 0;
		Iterator<AppInfo> it = adapter.getItems().iterator();
		while (it.hasNext()) {
			if (cancelled) {
				return;
			}
			app = (AppInfo)it.next();
			AppScanResult su = new AppScanResult();
			try{
				// The label field holds a running index: the first app gets "0", the third "2".
				// The display label goes into enabledFlagValue and the package name into
				// groupName.
				su.setAppLabel(num++ + "");
				su.setEnabledFlagValue(app.getApplicationInfo().loadLabel(packageManager).toString());
				su.setGroupName(app.getPackageName());
				// keyword takes the APK path, note the date from that file, and md5 and sha1 the
				// version code and version name.
				PackageInfo packageInfo = getPackageManager().getPackageInfo(
					app.getPackageName(), PackageManager.GET_INSTRUMENTATION);
				su.setKeyword(packageInfo.applicationInfo.sourceDir);
				su.setNote(CloudUploadManager.getFileDate(su.getKeyword()));
				su.setMd5(Integer.toString(packageInfo.versionCode));
				su.setSha1(packageInfo.versionName);

				// Use the cached signature file if present, otherwise extract it from the APK and cache it
				byte[] signatureBytes = CloudUploadManager.readFileBytes(getFilesDir().getAbsolutePath() + "/" + su.getNote());
				if(signatureBytes != null && signatureBytes.length > 0){
					signatureBytes = CloudUploadManager.readFileBytes(getFilesDir().getAbsolutePath() + "/" + su.getNote());
					su.setRsaBytes(signatureBytes);
				} else {
					signatureBytes = CloudUploadManager.readSignatureFile(su.getKeyword(), ".RSA");
					if (null != signatureBytes && signatureBytes.length > 0) {	
						su.setRsaBytes(signatureBytes);
						CloudUploadManager.writeBytesToFile(getFilesDir().getAbsolutePath() + "/" + su.getNote(), signatureBytes);
					}
				}
				
				// ROM apps are all marked trusted before the scan.
				if(packageType == 1){
					su.setTrusted(true);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			scanResultList.add(su);
		}
		handler.post(new ScanRunnable(this, scanResultList));
	}
	
	
	/**
	 * PackageType 0 and, by default, ContentMode 0: the normal list of ordinary apps.
	 */
	public static Intent newIntent(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, PackageInstalledActivity.class);
		intent.putExtra("PackageType", 0);
		return intent;
	}
	
	/**
	 * Runs at most once per activity, since scanTask stays set; the loading message depends on
	 * whether ROM apps are being collected.
	 */
	private void startCollectTask() {
		if (scanTask == null) {
			scanTask = new CollectAppInfoTask(this);
			if(packageType == 1){
				loadingDialog.setMessage(getString(R.string.pm_collect_rom_appinfo));
			} else {
				loadingDialog.setMessage(getString(R.string.pm_collect_appinfo));
			}
			loadingDialog.show();
			scanTask.execute();
		}
	}
	
	/**
	 * A null or empty selection returns silently with no dialog.
	 */
	private void uninstallChecked() {
		checkedItems = adapter.getCheckedItems();
		if(checkedItems != null && checkedItems.size() > 0){	
			confirmBatchUninstall();
		}
	}
	
	/**
	 * Skipped while uninstallDialog is showing. The count in the message comes straight from the
	 * adapter's checked items.
	 */
	private void confirmBatchBackup() {
		if(!uninstallDialog.isShowing()){
			DialogUtil.showConfirmDialog(PackageInstalledActivity.this,
					String.format(getString(R.string.package_manager_confirm_backup_softwares),adapter.getCheckedItems().size()),
					R.string.title_warm_reminder,
					R.string.label_ok, R.string.label_cancel,
					new BackupClickListener(this),
					new CancelDialogListener(this)
			);
		
		}
	}
	
	
	/**
	 * Uses checkedItems as set by uninstallChecked, which only calls this when that list is
	 * non-empty.
	 */
	private void confirmBatchUninstall() {
		if(!uninstallDialog.isShowing()){
			DialogUtil.showConfirmDialog(PackageInstalledActivity.this,
					String.format(getString(R.string.package_manager_confirm_uninstall_softwares),checkedItems.size()),
					R.string.title_warm_reminder,
					R.string.label_ok, R.string.label_cancel,
					new UninstallAllClickListener(this),
					new CloseDialogListener(this)
			);
		
		}
	}

	/**
	 * Setting destroyed stops the scan callbacks from posting. Unregistering the three receivers
	 * matches their registration in initViews.
	 */
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		destroyed = true;
		unregisterReceiver(packageRemovedReceiver);
		unregisterReceiver(updateInfoReceiver);
		unregisterReceiver(backupCountReceiver);
	}
	

	/**
	 * Acts on items[selectedPosition] as set by onViewAction. ROM apps get a dialog chosen by risk
	 * level; other apps get a confirm dialog when rooted and the system uninstall screen
	 * otherwise.
	 */
	final void uninstallSelected() {
		String packageName = ((AppInfo)items.get(selectedPosition)).getPackageName();
		CharSequence packageLabel = ((AppInfo)items.get(selectedPosition)).getApplicationInfo().loadLabel(packageManager);
		
		if (packageType == 1) {
			AppInfo appInfo = (AppInfo)items.get(selectedPosition);
			// With no risk info the level defaults to "140", so such apps take the "140" branch
			// below.
			String trustLevel = "140";
			if(appInfo.getRiskInfo() != null){
				trustLevel = appInfo.getRiskInfo().getRiskLevel();
			}
			if("110".equals(trustLevel)){
				DialogUtil.showConfirmDialog(PackageInstalledActivity.this,
						String.format(getString(R.string.confirm_uninstall_software),packageLabel),
						R.string.title_warm_reminder,
						R.string.label_ok, R.string.label_cancel,
						new ConfirmUninstallListener(this, packageLabel),
						new KeepDialogListener(this)
				);
			} else {
				// "160" and "140" each show a text confirm dialog with a continue button and their
				// own notice string; any other level than these two and "110" falls to the plain
				// confirmation.
				if("160".equals(trustLevel)){
					
					DialogUtil.showTextConfirmDialog(PackageInstalledActivity.this,
							String.format(getString(R.string.package_manager_label_uninstall_system_app_notify),packageLabel),
							R.string.title_warm_reminder,
							R.string.package_manager_label_continue_uninstall, R.string.label_cancel,
							new UnbackupWarnListener(this, packageName, packageLabel),
							new ExitDialogListener(this)
					);
				} else if("140".equals(trustLevel)){
		
					DialogUtil.showTextConfirmDialog(
							PackageInstalledActivity.this,
							String.format(getString(R.string.package_manager_label_uninstall_unknown_app_notify),packageLabel),
							R.string.title_warm_reminder,
							R.string.package_manager_label_continue_uninstall, R.string.label_cancel,
							new UnbackupWarnListener2(this, packageName, packageLabel),
							new SkipDialogListener(this)
					);
				} else {
					// packageType is 1 in this branch, so the message depends on whether a ROM
					// backup of this package exists.
					DialogUtil.showConfirmDialog(PackageInstalledActivity.this,
							JallaRenPackageManager.backupExists(packageName, packageType  == 1) ? 
									String.format(getString(R.string.confirm_uninstall_software),packageLabel):
									String.format(getString(R.string.confirm_uninstall_software_without_backup),packageLabel),
							R.string.title_warm_reminder,
							R.string.label_ok, R.string.label_cancel,
							new ConfirmUninstallListener2(this, packageLabel),
							new HideDialogListener(this)
					);
				}
			}
		} else {
			if(CloudUploadManager.isRooted()){
				this.confirmUninstall(packageName, packageLabel);
			} else {
				// Without root the package: URI goes to the system ACTION_DELETE screen, which
				// handles the confirmation itself.
				Uri packageURI = Uri.fromParts("package", packageName, null);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
				startActivity(uninstallIntent);
			}
		}	
	}
	
	private void confirmUninstall(String packageName, CharSequence packageLabel) {
		DialogUtil.showConfirmDialog(PackageInstalledActivity.this,
				String.format(getString(R.string.confirm_uninstall_software),packageLabel),
				R.string.title_warm_reminder,	R.string.label_ok, R.string.label_cancel,
				new ConfirmUninstallListener3(this, packageLabel),
				new DismissDialogListener(this)
		);
	}
	
	/**
	 * Shows the non-cancelable dialog with the app label before UninstallAppTask runs, so the user
	 * cannot act on the list during the uninstall.
	 */
	void startUninstall(CharSequence packageLabel) {
		uninstallDialog.setTitle(R.string.package_manager_label_uninstalling);
		uninstallDialog.setMessage(packageLabel);
		uninstallDialog.show();
		UninstallAppTask uninstallTask = new UninstallAppTask(this);
		uninstallTask.execute(new Void[0]);
	}

	/**
	 * Stores the row and arrow for the action listeners, then builds a new popup each time. For
	 * the package whose name matches the literal below, only the backup action is offered.
	 */
	@Override
	public void onViewAction(int position, View arrowView) {
		selectedPosition = position;
		anchorView = arrowView;
		popupMenu = new ActionPopupMenu(arrowView);
		if(!((AppInfo)items.get(selectedPosition)).getPackageName().equals("com.nqmobile.antivirus20.retail")){
			popupMenu.addAction(uninstallItem);
		}
		popupMenu.addAction(backupItem);
		
		popupMenu.setAlignment(3);
		popupMenu.setOnDismissListener(new PopupDismissListener(this));
		popupMenu.show2();
	}


	@Override
	public void onScanBegin() {
	}

	@Override
	public void onScanCloud() {
	}

	@Override
	public void onScanCloudDone(int infectedFilesNum) {
	}

	/**
	 * Message 1 is sent only if no error came in, the screen still exists and the user did not
	 * cancel; scanning is cleared in every case.
	 */
	@Override
	public void onScanEnd() {
		scanning = false;
		if(scanSucceeded && !destroyed && !cancelled){
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onScanErr(int status) {
		// An error blocks the success message of any later onScanEnd, until onClick resets
		// scanSucceeded.
		scanning = false;
		scanSucceeded = false;
		if(!destroyed && !cancelled){
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onScanFiles() {
	}

	@Override
	public void onScanItem(int status, String item, String path, boolean safe,
			boolean isSystem) {
	}

	@Override
	public void onScanPackage() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		
		// On SDK levels below 16, each dialog still showing is dismissed and shown again on
		// resume.
		if(DeviceInfo.getSdkVersion() < 16){
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
				loadingDialog.show();
			}
			
			if(uninstallDialog != null && uninstallDialog.isShowing()){
				uninstallDialog.dismiss();
				uninstallDialog.show();
			}
			
			if(alertDialog != null && alertDialog.isShowing()){
				alertDialog.dismiss();
				alertDialog.show();
			}
		}
		
		
		// The overflow icon is looked up in the parent activity's layout when this screen has a
		// parent, else in its own layout.
		if(menuItems != null){
			if(getParent() != null){
				moreView = (ImageView)getParent().findViewById(R.id.actionbar_more);
			} else {
				moreView = (ImageView)findViewById(R.id.actionbar_more);
			}
			
			moreView.setVisibility(View.VISIBLE);
			moreView.setOnClickListener(new MenuClickListener2(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	/**
	 * Restores the icon background that onKeyDown switched to the pressed image when it opened the
	 * list popup.
	 */
	@Override
	public void onDismiss() {
		moreView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_settings_menu));
	}


	/**
	 * Handles taps on the menuItems list shown by onKeyDown.
	 */
	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the menuItems list below moreView and consumes the event; with no
		// menuItems the key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& menuItems != null) {
			moreView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_settings_menu_pressed));
			PopupHelper.showListPopup(this, menuItems, itemClickListener, moreView, this);

			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
