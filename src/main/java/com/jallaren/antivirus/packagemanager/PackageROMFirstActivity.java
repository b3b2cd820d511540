/*
 * Runs a first-time scan of preinstalled (ROM) apps and then hands off to the ROM mode of
 * SoftwareManageActivity. onCreate builds a cancelable progress dialog and a button whose listener
 * starts the scan. loadRomApps keeps the installed applications that FileSizeFormatter.isRomApp
 * accepts and enriches each one with a cloud verdict. It then turns them into AppScanResult
 * records that carry package, version, APK path and signature bytes. Both the scan-end and
 * scan-error callbacks go to openSoftwareManage, which does nothing once the destroyed flag has
 * been set.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.antivirus.cloud.config.Entry;
import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.scan.CloudScanController;
import com.jallaren.antivirus.scan.ScanObserver;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.whitelist.AppInfo;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Iterator;

public class PackageROMFirstActivity extends Activity implements ScanObserver {
  ProgressDialog progressDialog;
  Context appContext;
  RomScanTask scanTask;
  CloudScanController scanEngine;
  private boolean destroyed = false;
  
  
  /**
   * True until the ROM scan has stored false under firstUseRomManager.
   */
  public static boolean isFirstUseRomManager(Context context) {
    return AppSettings.getBoolean(context, GeneralPref.firstUseRomManager);
  }
  
  /**
   * Works in two passes: cloud lookups into AppInfo objects, then AppScanResult records built from
   * them. It returns null as soon as scanTask reports cancellation, checked before each app in
   * both passes; otherwise it returns one record per ROM app.
   */
  final ArrayList loadRomApps() {
    CloudManager localCloudManager = null;
    ArrayList localArrayList1 = new ArrayList();
    
    try {
      localCloudManager = new CloudManager(getApplicationContext());
      Iterator localIterator1 = getPackageManager().getInstalledApplications(0).iterator();
      AppInfo localAppInfo1;
      while (localIterator1.hasNext()){
        ApplicationInfo localApplicationInfo2 = (ApplicationInfo)localIterator1.next();
        if ((this.scanTask != null) && (this.scanTask.isCancelled())) {
          return null;
        }
        
        if (FileSizeFormatter.isRomApp(localApplicationInfo2))
          localAppInfo1 = new AppInfo(localApplicationInfo2);
        else
          localAppInfo1 = null;
        
        if (localAppInfo1 != null) {
          try {
            // Defaults of "40" and "0" stay in place when the cloud returns nothing or the query
            // throws.
            localAppInfo1.setVersionName(40 +"");
            localAppInfo1.setLabel("0");
            AppScanResult localAppScanResult3 = localCloudManager.queryVirusDetailed(localAppInfo1.getPackageName(), null, null, null, false);
            // A cloud hit marks the app flagged and copies the verdict into an Entry: virus type
            // into path, extra into desc, risk level into name, virus name into detail. The label,
            // version name and fingerprint are then overwritten with the vendor, risk level and
            // result version name.
            if (localAppScanResult3 != null){
              localAppInfo1.flagged = true;
              Entry localEntry = new Entry();
              localEntry.setPath(localAppScanResult3.getVirusType());
              localEntry.setDesc(localAppScanResult3.getExtra());
              localEntry.setName(localAppScanResult3.getRiskLevel());
              localEntry.setDetail(localAppScanResult3.getVirusName());
              localAppInfo1.setCloudInfo(localEntry);
              
              String str4 = localAppScanResult3.getRiskLevel();
              String str5 = localAppScanResult3.getVendor();
              localAppInfo1.setLabel(str5); 
              localAppInfo1.setVersionName(str4);
              localAppInfo1.setFingerprint(localAppScanResult3.getVersionName());
              
              String str6 = localAppScanResult3.getVirusType();
              String str7 = localAppScanResult3.getVirusName();
              String str1 = localAppScanResult3.getExtra();
              // Only a risk level of exactly "10" preselects the app.
              if ("10".equals(str4))
                localAppInfo1.selected = true;
            }
          }catch(Exception localException) {
            localException.printStackTrace();
          }
          // The app is added even if its cloud query failed, so one bad lookup does not drop it
          // from the list.
          localArrayList1.add(localAppInfo1);
        }
      }
    }
    catch (Exception localException2) {
      // continue with the apps collected so far
    }
    finally {
      // This also runs on the early cancel return inside the try, so the CloudManager is released
      // on every exit from the first pass.
      if (localCloudManager != null) {
        localCloudManager.release();
      }
    }
    // Running index written into each record's app label as text, so the first record gets "0",
    // the second "1", and so on.
    int i = 0;
    
    ArrayList localArrayList2 = new ArrayList();
    Iterator localIterator2 = localArrayList1.iterator();
    while (true)
    {
      if (localIterator2.hasNext())
      {
        AppInfo localAppInfo2 = (AppInfo)localIterator2.next();
        if ((this.scanTask != null) && (this.scanTask.isCancelled())) {
          return null;
        }
        AppScanResult localAppScanResult1 = new AppScanResult();
        try
        {
          localAppScanResult1.setAppLabel(i++ + "");
          localAppScanResult1.setEnabledFlagValue( localAppInfo2.getApplicationInfo().loadLabel(getPackageManager()).toString() );
          localAppScanResult1.setGroupName(localAppInfo2.getPackageName());
          PackageInfo localPackageInfo = getPackageManager().getPackageInfo(localAppInfo2.getPackageName(), 16);
          localAppScanResult1.setKeyword(localPackageInfo.applicationInfo.sourceDir);
          localAppScanResult1.setNote(CloudUploadManager.getFileDate(localAppScanResult1.getKeyword()));
          localAppScanResult1.setMd5(Integer.toString(localPackageInfo.versionCode));
          localAppScanResult1.setSha1(localPackageInfo.versionName);
          // Signature bytes are cached in the app's files directory under the package name. A
          // non-empty cached file is used; otherwise the ".RSA" entry is read from the APK and,
          // when non-empty, both stored on the record and written to the cache.
          byte[] arrayOfByte1 = CloudUploadManager.readFileBytes(getFilesDir().getAbsolutePath() + "/" + localAppScanResult1.getGroupName());
          if ((arrayOfByte1 != null) && (arrayOfByte1.length > 0))
          {
            byte[] arrayOfByte3 = CloudUploadManager.readFileBytes(getFilesDir().getAbsolutePath() + "/" + localAppScanResult1.getGroupName());
            localAppScanResult1.setRsaBytes(arrayOfByte3);
          }
          else
          {
            byte[] arrayOfByte2 = CloudUploadManager.readSignatureFile(localAppScanResult1.getKeyword(), ".RSA");
            if ((arrayOfByte2 != null) && (arrayOfByte2.length > 0))
            {
              localAppScanResult1.setRsaBytes(arrayOfByte2);
              CloudUploadManager.writeBytesToFile(getFilesDir().getAbsolutePath() + "/" + localAppScanResult1.getGroupName(), arrayOfByte2);
            }
          }
          // Reached only when every step above succeeded; after an exception the partly filled
          // record is still added but is not marked trusted.
          localAppScanResult1.setTrusted(Boolean.valueOf(true));
        }
        
        catch(Exception localException) {
          localException.printStackTrace();
        }
        localArrayList2.add(localAppScanResult1);
        continue;
      }
      ArrayList localArrayList3 = localArrayList2;
      
      return localArrayList3;
    }
  }
  
  /**
   * Opens SoftwareManageActivity with softwareActivityType 1, which that activity treats as ROM
   * mode. It then dismisses the dialog and finishes, and it skips all of this after onDestroy.
   */
  final void openSoftwareManage()
  {
    if (!this.destroyed) {
      Intent localIntent = SoftwareManageActivity.newIntent(getApplicationContext());
      localIntent.putExtra("softwareActivityType", 1);
      startActivity(localIntent);
      this.progressDialog.dismiss();
      finish();
    }
  }
  
  protected void onCreate(Bundle savedInstanceState) {
    // The window feature has to be requested before setContentView.
    requestWindowFeature(1);
    super.onCreate(savedInstanceState);
    this.appContext = getApplicationContext();
    setContentView(R.layout.package_rom_first_use);
    
    TextView v = (TextView)findViewById(R.id.activity_name);
    v.setText(R.string.rom_software_manage);
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setProgressStyle(0);
    this.progressDialog.setCancelable(true);
    this.progressDialog.setMessage( getString(R.string.package_manager_detecting_rom_app) );
    // The cancel listener gets this activity, so cancelling the dialog can act on the running
    // scan.
    this.progressDialog.setOnCancelListener(new RomScanCancelListener(this));
    
    Button softwareButton = (Button)findViewById(R.id.update_rom_application_btn);
    softwareButton.setOnClickListener(new RomScanClickListener(this));

    this.destroyed = false;
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    // Scan callbacks can arrive after destruction, and this flag makes openSoftwareManage ignore
    // them.
    this.destroyed = true;
  }
  
  protected void onPause(){
    super.onPause();
  }
  
  protected void onResume() {
    super.onResume();
    // A dialog that was showing is dismissed and shown again when the activity resumes; a hidden
    // one stays hidden.
    if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
      this.progressDialog.dismiss();
      this.progressDialog.show();
    }
  }
  
  public void onScanBegin()
  {
  }
  
  public void onScanEnd() {
    openSoftwareManage();
  }
  
  /**
   * A failed scan leads to the same screen as a finished one, so the user is never stuck on this
   * page.
   */
  public void onScanErr(int paramInt) {
    openSoftwareManage();
  }
  
  public void onScanItem(int paramInt, String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2)
  {
  }
  
  public void onScanFiles()
  {
  }
  
  public void onScanPackage()
  {
  }
  
  public void onScanCloud()
  {
  }

  public void onScanCloudDone(int result) {
  }
}
