/*
 * Lists backed-up APK files from one of two backup folders and lets the user restore or delete
 * them. The BackupedType extra picks the folder: 0 for nonromapp, 1 for romapp. The BackupMode
 * extra picks the screen: 0 browses with a menu and a per-item popup, 1 restores the checked items
 * and 2 deletes them. loadBackups clears the adapter and runs a BackupScanTask on the folder.
 * Group actions go through confirm dialogs whose listeners get this activity. Two receivers, one
 * for the refresh broadcast and one for storage mount changes, are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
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

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.ui.ActionItem;
import com.jallaren.antivirus.ui.ActionPopupMenu;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.DeviceInfo;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

public class PackageBackupedActivity extends ListActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener, ViewActionCallback {
	RestoreTask dataLoader;

	BackupedPackageAdapter adapter;

	View headerView;

	View titleView;

	ProgressDialog progressDialog;

	AlertDialog confirmDialog;

	Handler handler;

	ArrayList backupList;

	Context context;

	ActionPopupMenu popupMenu;

	ImageView moreButton;

	/**
	 * Set only in mode 0; onResume uses it being non-null to show the more button, and onKeyDown
	 * shows it as a popup list.
	 */
	String menuItems[];

	Button actionButton;

	/**
	 * 0 selects the nonromapp folder and the software-manage title, 1 selects romapp and the ROM
	 * title.
	 */
	int backupedType;

	/**
	 * Row whose popup was opened last, stored by onViewAction for the restore and delete
	 * listeners.
	 */
	int selectedPosition;

	/**
	 * 0 is browse, 1 restore-by-group, 2 delete-by-group; it decides the button text, the menu and
	 * what onClick does.
	 */
	int backupMode;

	private ActionItem restoreAction;

	private ActionItem deleteAction;

	private IntentFilter intentFilter;

	private BroadcastReceiver refreshReceiver;

	private BroadcastReceiver mediaReceiver;

	AdapterView.OnItemClickListener menuItemClickListener = new BackupedItemClickListener(
			this);

	/**
	 * Its action matches the filter onCreate registers for refreshReceiver, so broadcasting this
	 * intent reaches that receiver.
	 */
	public static Intent createRefreshIntent() {
		Intent intent = new Intent("BackupListRefreshRequest");
		return intent;
	}

	/**
	 * Both factories set only the type, so the mode falls back to 0 (browse); this one opens the
	 * ROM folder, createBackupIntent the other.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PackageBackupedActivity.class);
		intent.putExtra("BackupedType", 1);
		return intent;
	}
	public static Intent createBackupIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PackageBackupedActivity.class);
		intent.putExtra("BackupedType", 0);
		return intent;
	}

	/**
	 * The mode is set before items are loaded, and loadBackups needs the adapter, so this must
	 * come after backupList is created.
	 */
	private void setupAdapter() {
		adapter = new BackupedPackageAdapter(this, this, backupList);
		adapter.setMode(backupMode);
		setListAdapter(adapter);
		loadBackups();
	}

	/**
	 * Builds the two actions once; every popup from onViewAction reuses them, so this must run
	 * before any row action.
	 */
	private void initActions() {
		restoreAction = new ActionItem();
		restoreAction.setTitle(getString(R.string.btn_package_restore));
		Drawable restoreIcon = getResources()
				.getDrawable(R.drawable.restore_icon);
		restoreAction.setIcon(restoreIcon);
		restoreAction.setClickListener(new RestoreClickListener(this));

		deleteAction = new ActionItem();
		deleteAction.setTitle(getString(R.string.btn_package_delete));
		Drawable deleteIcon = getResources().getDrawable(
				R.drawable.uninstall_icon);
		deleteAction.setIcon(deleteIcon);
		deleteAction.setClickListener(new DeleteClickListener(this));
	}

	final void sendCountUpdate() {
		Intent intent = new Intent("updatebackupedpackagecount");
		intent.putExtra("updateCount", adapter.getCount());
		sendBroadcast(intent);
	}

	/**
	 * The message counts the adapter's checked items; OK goes to RestoreConfirmListener2 and
	 * Cancel to BackupedCancelListener.
	 */
	private void confirmRestore() {
		DialogUtil
				.showAndReturnConfirmDialog(
						(Context) this,
						(CharSequence) String.format(
								this.getString(R.string.package_manager_confirm_restore_softwares),
								new Object[] { Integer.valueOf(adapter
										.getCheckedItems().size()) }),
						R.string.title_warm_reminder,
						R.string.label_ok,
						R.string.label_cancel,
						(DialogInterface.OnClickListener) new RestoreConfirmListener2(this),
						(DialogInterface.OnClickListener) new BackupedCancelListener(
								this));
	}

	/**
	 * Same dialog as confirmRestore with the delete text; OK goes to DeleteProgressListener.
	 */
	private void confirmDelete() {
		DialogUtil
				.showAndReturnConfirmDialog(
						(Context) this,
						(CharSequence) String.format(
								this.getString(R.string.package_manager_confirm_delete_backupfiles),
								new Object[] { Integer.valueOf(adapter
										.getCheckedItems().size()) }),
						R.string.title_warm_reminder,
						R.string.label_ok,
						R.string.label_cancel,
						(DialogInterface.OnClickListener) new DeleteProgressListener(
								this),
						(DialogInterface.OnClickListener) new BackupedNoopListener(
								this));
	}

	/**
	 * Builds a new popup anchored to the row's header view each time, with both actions.
	 * ExpandIconResetListener runs when the popup is dismissed.
	 */
	@Override
	public void onViewAction(int position, View headerView) {
		selectedPosition = position;
		this.headerView = headerView;
		popupMenu = new ActionPopupMenu(headerView);
		popupMenu.addAction(restoreAction);
		popupMenu.addAction(deleteAction);
		popupMenu.setAlignment(3);
		popupMenu.setOnDismissListener(new ExpandIconResetListener(this));
		popupMenu.show2();
	}

	/**
	 * Clearing first keeps a rescan from stacking new results on top of the old ones.
	 */
	public void loadBackups() {
		String backupPath;
		if (backupedType == 0)
			backupPath = JallaRenPackageManager.BACKUP_DIR + "/nonromapp";
		else
			backupPath = JallaRenPackageManager.BACKUP_DIR + "/romapp";

		adapter.clearItems();
		BackupScanTask task = new BackupScanTask(this);
		task.setPath(backupPath);
		task.execute(new Void[0]);
	}

	public void onClick(View v) {

		// Only the bottom button is handled; it is hidden in mode 0, so just modes 1 and 2 reach a
		// dialog.
		switch (v.getId()) {

		case R.id.btn_function:
			switch (backupMode) {
			case 1:
				confirmRestore();
				break;
			case 2:
				confirmDelete();
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.package_backuped);
		Intent intent = getIntent();
		context = this;
		// Both extras default to 0, so a bare intent opens the nonromapp folder in browse mode.
		backupedType = intent.getIntExtra("BackupedType", 0);

		backupMode = intent.getIntExtra("BackupMode", 0);

		backupList = new ArrayList();
		actionButton = (Button) findViewById(R.id.btn_function);

		final TextView actionName = (TextView) findViewById(R.id.activity_name);
		if(backupedType == 1){
			actionName.setText(R.string.rom_software_manage);
		}else{
			actionName.setText(R.string.software_manage);
		}
		actionButton.setOnClickListener(this);

		// In modes 1 and 2 the button starts disabled; mode 0 hides it and the title header and
		// offers menu items instead, three for the nonromapp folder and two for romapp, which has
		// no SD-card entry.
		switch (backupMode) {
		case 1:
			actionButton.setText(R.string.menu_package_restore_by_group);
			actionButton.setEnabled(false);
			LogUtil.log(LogEvents.RESTORE_BY_GROUP);
			break;
		case 2:
			actionButton.setText(R.string.menu_package_delete_by_group);
			actionButton.setEnabled(false);
			break;
		case 0:
			View titleHeader = findViewById(R.id.custom_title_layout);
			titleHeader.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
			if(backupedType == 1)
			menuItems = new String[] { getString(R.string.menu_package_restore_by_group),
					getString(R.string.menu_package_delete_by_group)};
			else
			menuItems = new String[] { getString(R.string.menu_package_restore_by_group),
						getString(R.string.menu_package_delete_by_group),
						getString(R.string.package_manager_sdcard_pkg_manager)};
			break;
		}

		handler = new RefreshHandler(this);

		// Not cancelable by touch; BackupedKeyListener receives its key events instead.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(this
				.getString(R.string.jallaren_loding_desc));
		progressDialog.setOnKeyListener(new BackupedKeyListener(
				this));

		initActions();

		titleView = findViewById(R.id.header);

		// initActions and backupList must already exist here, since setupAdapter starts the first
		// scan.
		setupAdapter();

		intentFilter = new IntentFilter();
		intentFilter.addAction("BackupListRefreshRequest");
		refreshReceiver = new PackageChangeReceiver(this);
		registerReceiver(refreshReceiver, intentFilter);
		mediaReceiver = new ReloadReceiver(this);
		IntentFilter filter2 = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter2.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter2.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter2.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media mount broadcasts carry a file: URI, so without this data scheme the filter would
		// never match them.
		filter2.addDataScheme("file");
		registerReceiver(mediaReceiver, filter2);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();

		// A menu is inflated only in browse mode; the romapp folder drops apk_manager, matching
		// the shorter menuItems list.
		switch (backupMode) {
		case 0:
			menuInflater.inflate(R.menu.package_backup_manager_menu, menu);
			if (backupedType == 1)
				menu.removeItem(R.id.apk_manager);
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onCreate, so each is unregistered exactly once here.
		unregisterReceiver(refreshReceiver);
		unregisterReceiver(mediaReceiver);
	}

	@Override
	public void onDismiss() {
		// moreButton is assigned only in onResume when menuItems is set, so this relies on mode 0.
		moreButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.custom_settings_menu));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In browse mode the menu key shows menuItems under moreButton with its pressed
		// background. This activity is passed as the dismiss listener, so onDismiss restores the
		// normal background.
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& backupMode == 0) {
			moreButton
					.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.custom_settings_menu_pressed));
			PopupHelper.showListPopup(this, menuItems, menuItemClickListener,
					moreButton, this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (adapter != null) {

			PackageListItem item = adapter
					.getItemAt(position);
			// the backup file and the same path without its four-character extension
			String dataPaths[] = { item.getPath(),
					item.getPath().substring(0, item.getPath().length() - 4) };
			// The dialog shows the item's name, the combined size of both paths formatted for
			// display, and the APK path.
			long size = JallaRenPackageManager.getSizeOfPaths(dataPaths);
			DialogUtil.showTextMessage(this, String.format(
					getString(R.string.package_manager_package_info),
					new Object[] { item.getName(),
							Formatter.formatFileSize(this, size),
							dataPaths[0], }),
					R.string.package_manager_already_backup_pkg_info,
					R.string.label_ok);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		Intent intent = null;
		// The group entries reopen this activity on the same folder in mode 1 or 2.
		switch (item.getItemId()) {
		case R.id.restore_by_group:
			intent = new Intent();
			intent.setClass(this, PackageBackupedActivity.class);
			intent.putExtra("BackupedType", backupedType);
			intent.putExtra("BackupMode", 1);
			startActivity(intent);
			break;
		case R.id.delete_by_group:
			intent = new Intent();
			intent.setClass(this, PackageBackupedActivity.class);
			intent.putExtra("BackupedType", backupedType);
			intent.putExtra("BackupMode", 2);
			startActivity(intent);
			break;
		case R.id.apk_manager:
			startActivity(PackageSDActivity.newIntent(this));
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Below SDK 16, a confirm dialog that is still showing is dismissed and shown again.
		if (DeviceInfo.getSdkVersion() < 16) {
			if (confirmDialog != null && confirmDialog.isShowing()) {
				confirmDialog.dismiss();
				confirmDialog.show();
			}
		}
		if (menuItems != null) {
			// getParent() is non-null only when this activity is embedded in another one, so mode
			// 0 depends on being hosted that way to find the action bar button.
			moreButton = (ImageView) getParent()
					.findViewById(R.id.actionbar_more);
			moreButton.setVisibility(View.VISIBLE);
			moreButton.setOnClickListener(new MenuClickListener(this));
		}
	}
}
