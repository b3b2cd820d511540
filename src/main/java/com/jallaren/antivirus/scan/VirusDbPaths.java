/*
 * Builds the locations of the virus database files inside a virusdb folder under the app's private
 * files directory. initDatabases creates that folder and copies each bundled raw database that is
 * not yet present. getDbPaths and getExtraDbPaths return several full paths concatenated into one
 * string, and getTmpZipDir returns a scratch folder inside virusdb.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;

import com.jallaren.fileio.FileUtil;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.io.IOException;

public class VirusDbPaths
{
  public static String getUpdateFile(Context paramContext)
  {
    return paramContext.getFilesDir() + "/virusdb/update.dat";
  }

  public static String getDbPaths(Context paramContext)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(paramContext.getFilesDir() + "/virusdb/" + "nqvirus.db" + "*");
    localStringBuffer.append(paramContext.getFilesDir() + "/virusdb/" + "mnqvirus.db" + "*");
    localStringBuffer.append(paramContext.getFilesDir() + "/virusdb/" + "extra.db" + "*");
    localStringBuffer.append(paramContext.getFilesDir() + "/virusdb/" + "cfg.db" + "*");
    localStringBuffer.append(paramContext.getFilesDir() + "/virusdb/" + "nqwhitelist.db");
    return localStringBuffer.toString();
  }

  public static String getExtraDbPaths(Context paramContext)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(paramContext.getFilesDir() + "/virusdb/" + "nqandroidvirus.db" + "*");
    localStringBuffer.append(paramContext.getFilesDir() + "/virusdb/" + "extra.db");
    return localStringBuffer.toString();
  }

  public static String getTmpZipDir(Context paramContext)
  {
    File dir = new File(paramContext.getFilesDir() + "/virusdb/tmpzip/");
    
    // mkdir creates only the last level, so the folder appears only if virusdb already exists. The
    // mkdir result is not checked, and the path is returned either way.
    if (!(dir.exists()))
    {
      dir.mkdir();
    }
    return dir.getAbsolutePath();
  }

  /**
   * Files already in place are kept as they are, and only missing ones are copied from raw
   * resources. A failed copy propagates as IOException and leaves the remaining files uncopied.
   */
  public static void initDatabases(Context paramContext)
    throws IOException
  {
    File localFile1 = new File(paramContext.getFilesDir() + "/virusdb");
    if (!(localFile1.exists()))
    {
      localFile1.mkdir();
    }
    String str = localFile1.getAbsolutePath() + "/";
    File localFile2 = new File(str + "nqvirus.db");
    if (!(localFile2.exists()))
      FileUtil.copyRawResource(paramContext, R.raw.nqvirus, localFile2);
    File localFile3 = new File(str + "extra.db");
    if (!(localFile3.exists()))
      FileUtil.copyRawResource(paramContext, R.raw.extra, localFile3);
    File localFile4 = new File(str + "cfg.db");
    if (!(localFile4.exists()))
      FileUtil.copyRawResource(paramContext, R.raw.cfg, localFile4);
    File localFile5 = new File(str + "nqandroidvirus.db");
    if (!(localFile5.exists()))
      FileUtil.copyRawResource(paramContext, R.raw.nqandroidvirus, localFile5);
    File localFile6 = new File(str + "mnqvirus.db");
    if (!(localFile6.exists()))
      FileUtil.copyRawResource(paramContext, R.raw.mnqvirus, localFile6);
    File localFile7 = new File(str + "nqwhitelist.db");
    if (!(localFile7.exists()))
      FileUtil.copyRawResource(paramContext, R.raw.nqwhitelist, localFile7);
  }
}
