/*
 * Callbacks through which a scan source such as ScanEngine or CloudScanController reports
 * progress, per-item results, cloud results, completion and errors.
 */
package com.jallaren.antivirus.scan;

public abstract interface ScanObserver
{
  public abstract void onScanBegin();

  public abstract void onScanFiles();

  public abstract void onScanItem(int paramInt, String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2);

  public abstract void onScanPackage();

  public abstract void onScanCloud();

  public abstract void onScanCloudDone(int paramInt);

  public abstract void onScanEnd();

  public abstract void onScanErr(int paramInt);
}
