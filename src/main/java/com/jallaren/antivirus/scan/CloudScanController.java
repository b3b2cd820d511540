/*
 * Connects a cloud scan to a ScanObserver. startScan checks the network, then gives the file list
 * to the CloudUploadManager singleton and registers this object as its TipCallback. The manager
 * reports back through onIgnore or onDelete, and these become observer calls. setListener must
 * come before startScan because every callback is skipped while no listener is set. cancelScan
 * releases the manager only if a scan was started.
 */
package com.jallaren.antivirus.scan;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.cloud.view.TipCallback;
import com.jallaren.util.DeviceInfo;

import java.util.ArrayList;

public class CloudScanController implements TipCallback {
  Context context = null;
  ScanObserver listener = null;
  private CloudUploadManager cloudScanner;

  public CloudScanController(Context context) {
    this.context = context;
  }

  public void onIgnore(int paramInt) {
    if (this.listener != null)
      this.listener.onScanErr(4);
  }

  public void onDelete(int paramInt) {
    if (this.listener != null) {
      // A paramInt of 1000 reports cloud result 0 and any other value reports 1. onScanEnd follows
      // in both cases.
      if (paramInt == 1000)
        this.listener.onScanCloudDone(0);
      else {
        this.listener.onScanCloudDone(1);
      }
      this.listener.onScanEnd();
    }
  }

  public void setListener(ScanObserver paramScanObserver) {
    this.listener = paramScanObserver;
  }

  public void startScan(ArrayList paramArrayList)
    throws NetworkErrorException
  {
    // Without a network, the observer gets error 3 and an end call, and no manager is created.
    if (!(DeviceInfo.isNetworkAvailable(context))) {
      if (this.listener != null) {
	this.listener.onScanErr(3);
	this.listener.onScanEnd();
      }
    } else {
      this.cloudScanner = CloudUploadManager.getInstance(this.context);

      this.cloudScanner.setFileList(paramArrayList);
      this.cloudScanner.start3(this, 16, null);
    }
  }

  public void cancelScan()
  {
    if (this.cloudScanner != null)
      this.cloudScanner.release();
  }
}
