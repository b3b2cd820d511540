/*
 * Hosts two tabs, installed and backed-up software, and runs in normal or ROM mode depending on
 * the softwareActivityType extra. The mode picks the title, the tab content intents and the label
 * format for the installed tab. The tabs are built only on rooted devices. A receiver for two
 * count broadcasts calls updateCounts, which rewrites the tab labels with the counts it receives.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

public class SoftwareManageActivity extends TabActivity {

  private IntentFilter updateFilter;
  private BroadcastReceiver updateReceiver;
  private TextView installedCountView;
  private TextView backupCountView;
  private String installedCountFormat;
  /**
   * 0 means normal mode and any other value means ROM mode; PackageROMFirstActivity passes 1.
   */
  private int activityType;
  
  ImageView installedPointer;
  ImageView backupPointer;

  public static Intent newIntent(Context context) {
    Intent localIntent = new Intent();
    localIntent.setClass(context, SoftwareManageActivity.class);
    return localIntent;
  }

  /**
   * Inflates the shared indicator layout and sets its text; callers then look up its pointer image
   * and text view themselves.
   */
  private View createTabIndicator(int resId) {
    LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View localView = localLayoutInflater.inflate(R.layout.tab_indicator, null);
    ((TextView) localView.findViewById(R.id.tv_indicator)).setText(resId);
    return localView;
  }

  /**
   * The count comes from the "updateCount" extra and defaults to 0. For example,
   * "updateinstalledpackagecount" with 7 fills the installed label with 7, and any other action
   * fills the backed-up label instead.
   */
  void updateCounts(Intent intent) {
    if (this.installedCountView == null || this.backupCountView == null)
      return;
    int i = intent.getIntExtra("updateCount", 0);
    if (intent.getAction().equals("updateinstalledpackagecount"))
      installedCountView.setText(String.format(this.installedCountFormat, Integer.valueOf(i)));
    else
      this.backupCountView.setText(String.format(getString(R.string.tab_backuped_software), Integer.valueOf(i)));
  }

  private void setupTabs(TabHost tabHost) {
    // Normal mode uses newIntent and createBackupIntent; ROM mode uses newRomIntent and
    // createIntent.
    Intent localIntent =
        this.activityType == 0 ? PackageInstalledActivity.newIntent(getApplicationContext()) :
          PackageInstalledActivity.newRomIntent(getApplicationContext());
    
    View localView;
    if (this.activityType == 0)
      localView = createTabIndicator(R.string.tab_package_installed);
    else
      localView = createTabIndicator(R.string.tab_rom_installed_application);
    
    installedPointer = (ImageView)localView.findViewById(R.id.image_pointer);
    // Only the installed tab's pointer is made visible here, because that tab is the one left
    // selected.
    installedPointer.setVisibility(View.VISIBLE);
    
    this.installedCountView = (TextView)localView.findViewById(R.id.tv_indicator);
    
    TabHost.TabSpec localTabSpec1 = tabHost.newTabSpec("package_installed").setIndicator(localView).setContent(localIntent);
    tabHost.addTab(localTabSpec1);

    localIntent =
        this.activityType == 0 ? PackageBackupedActivity.createBackupIntent(getApplicationContext()) :
          PackageBackupedActivity.createIntent(getApplicationContext());
    
    localView = createTabIndicator(R.string.tab_backuped_software);
    
    backupPointer = (ImageView)localView.findViewById(R.id.image_pointer);
    
    this.backupCountView = (TextView)localView.findViewById(R.id.tv_indicator);
    TabHost.TabSpec localTabSpec2 = tabHost.newTabSpec("package_backuped").setIndicator(localView).setContent(localIntent);
    tabHost.addTab(localTabSpec2);

    // Selecting tab 1 and then tab 0 makes the TabHost create the content of both tabs while
    // leaving the first one shown.
    tabHost.setCurrentTab(1);
    tabHost.setCurrentTab(0);
  }

  private void setupTabHost() {
    TabHost localTabHost = getTabHost();
    setupTabs(localTabHost);
    // The listener is attached only after setupTabs, so the two setCurrentTab calls there do not
    // reach it.
    localTabHost.setOnTabChangedListener(new SoftwareTabChangeListener(this));
  }

  void checkAndUpdate() {
    // Backup directories are created only while the SD card is mounted and only if they are
    // missing.
    if ((JallaRenPackageManager.isSdCardMounted()) && (!JallaRenPackageManager.hasBackupDirs()))
      JallaRenPackageManager.createBackupDirs();
  }

  public void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(1);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.software_manage);
    // A missing extra defaults to 0, which is normal mode.
    this.activityType = getIntent().getIntExtra("softwareActivityType", 0);
    ImageView v = (ImageView)findViewById(R.id.title_triangle); 
    
    v.setVisibility(View.GONE);
    
    TextView titleView = (TextView) findViewById(R.id.activity_name);
    if (this.activityType == 0){
      Logger.reportEvent(this, "程序管理", 1);
      titleView.setText(R.string.software_manage);
      this.installedCountFormat = getString(R.string.tab_package_installed);
    }else{
      Logger.reportEvent(this, "ROM程序管理", 1);
      titleView.setText(R.string.rom_software_manage);
      this.installedCountFormat = getString(R.string.tab_rom_installed_application);
    }
    
    // Tabs and count views are only created on rooted devices. Otherwise installedCountView and
    // backupCountView stay null, and updateCounts ignores update broadcasts.
    if (CloudUploadManager.isRooted()) {
      checkAndUpdate();
      setupTabHost();
      // Both labels start at 0 until the tab activities broadcast real counts.
      this.installedCountView.setText(String.format(this.installedCountFormat, Integer.valueOf(0)));
      this.backupCountView.setText(String.format(getString(R.string.tab_backuped_software), Integer.valueOf(0)));
    }
    
    updateFilter = new IntentFilter();
    updateFilter.addAction("updateinstalledpackagecount");
    updateFilter.addAction("updatebackupedpackagecount");
    updateReceiver = new SoftwareManageReceiver(this);
    // Registered whether or not the device is rooted; updateCounts returns early when the tab
    // views were never created.
    registerReceiver(updateReceiver, updateFilter);

  }

  protected void onDestroy() {
    System.gc();
    // Pairs with the registerReceiver call in onCreate.
    unregisterReceiver(updateReceiver);
    super.onDestroy();
    
    // Reports the same event name that onCreate chose for this mode, with 0 instead of 1.
    if (this.activityType == 0)
      Logger.reportEvent(this, "程序管理", 0);
    else
      Logger.reportEvent(this, "ROM程序管理", 0);
  }
  
  protected void onPause() {
    super.onPause();
  }
  
  protected void onResume() {
    super.onResume();
  }
}
