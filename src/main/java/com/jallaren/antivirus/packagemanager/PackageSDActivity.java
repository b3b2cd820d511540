/*
 * Lists APK packages found on the SD card, filled by SdApkScanTask into the items list that the
 * adapter also displays. Tapping a row shows a dialog with the package name, version and path. The
 * per-row action callback opens a popup with install and delete actions, whose listeners read the
 * selected position and view stored here. A receiver for media mount, unmount and removal
 * broadcasts stays registered from onCreate until onDestroy.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.ui.ActionItem;
import com.jallaren.antivirus.ui.ActionPopupMenu;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

public class PackageSDActivity extends ListActivity implements ViewActionCallback {
  /**
   * The adapter is built over this same list, so it must exist before the adapter is created.
   */
  ArrayList items;
  PackageListAdapter adapter;
  ProgressDialog progressDialog;
  SdApkScanTask loadTask;
  private ActionItem installAction;
  private ActionItem deleteAction;
  
  /**
   * selectedView and selectedPosition record the row last acted on, for the popup's click and
   * dismiss listeners.
   */
  View selectedView;
  
  int selectedPosition;
  
  ActionPopupMenu popupMenu;
  boolean loading;
  private ListView listView;
  private BroadcastReceiver mediaReceiver;
  
  public static Intent newIntent(Context context)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(context, PackageSDActivity.class);
    return localIntent;
  }
  
  private void initActions() {
    this.installAction = new ActionItem();
    this.installAction.setTitle(getString(R.string.label_install));
    this.installAction.setIcon(getResources().getDrawable(R.drawable.install_apk_icon));
    this.installAction.setClickListener(new OpenApkClickListener(this));
    this.deleteAction = new ActionItem();
    this.deleteAction.setTitle(getString(R.string.btn_package_delete));
    this.deleteAction.setIcon(getResources().getDrawable(R.drawable.uninstall_icon));
    this.deleteAction.setClickListener(new DeleteApkClickListener(this));
  }
  
  /**
   * Delete is always offered; install is left out when the row's package name is this app's own
   * package.
   */
  public void onViewAction(int position, View view) {
    this.selectedPosition = position;
    this.selectedView = view;
    this.popupMenu = new ActionPopupMenu(view);
    
    if (!((PackageListItem)(this.items.get(this.selectedPosition))).getPackageName().equals("com.nqmobile.antivirus20.retail") ) {
      this.popupMenu.addAction(this.installAction);
    }
    this.popupMenu.addAction(this.deleteAction);
    this.popupMenu.setAlignment(3);
    this.popupMenu.setOnDismissListener(new PopupDismissListener2(this));
    this.popupMenu.show2();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Called after super.onCreate but before setContentView, which is the latest point a window
    // feature may be requested.
    requestWindowFeature(1);
    // The same event name is reported with 1 here and with 0 in onDestroy.
    Logger.reportEvent(this, "安装包管理", 1);
    setContentView(R.layout.package_sd);
    
    TextView v = (TextView)findViewById(R.id.activity_name);
    v.setText(R.string.package_manager_sdcard_pkg_manager);
   
    this.items = new ArrayList();
    this.loadTask = new SdApkScanTask(this);
    initActions();
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setProgressStyle(0);
    this.progressDialog.setCancelable(false);
    this.progressDialog.setMessage(getString(R.string.jallaren_loding_desc));
    
    this.listView = getListView();
    this.adapter = new PackageListAdapter(this, this.items);
    this.listView.setAdapter(this.adapter);
    // The load starts only after the adapter is attached, so results it adds have a list to appear
    // in.
    this.loadTask.execute(new Void[0]);
    
    this.mediaReceiver = new SdRescanReceiver(this);
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
    intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
    intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
    // Media broadcasts carry file: URIs, and without this data scheme the filter would not match
    // them.
    intentFilter.addDataScheme("file");
    registerReceiver(this.mediaReceiver, intentFilter);
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate.
    unregisterReceiver(this.mediaReceiver);
    Logger.reportEvent(this, "安装包管理", 0);
  }
  
  protected void onListItemClick(ListView listView, View view, int position,
      long id)
  {
    super.onListItemClick(listView, view, position, id);
    
    PackageListItem item = (PackageListItem)getListView().getItemAtPosition(position);
    
    // The format string takes package name, version and path in that order.
    String msg = String.format(getString(R.string.package_manager_package_info), 
        item.getPackageName(), item.version, item.path);
    
    DialogUtil.showTextMessage(this, msg, 
        R.string.package_manager_pkg_info_title, 
        R.string.label_ok);
  }
}
