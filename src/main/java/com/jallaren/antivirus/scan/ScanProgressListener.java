/*
 * Callback interface for progress reports: a step, a two-number update, the current file and each
 * virus found.
 */
package com.jallaren.antivirus.scan;

public abstract interface ScanProgressListener
{
  public abstract void onStep(int paramInt);

  public abstract void onUpdate(int paramInt1, int paramInt2);

  public abstract void onFile(String paramString);

  public abstract void onVirus(String paramString);
}
