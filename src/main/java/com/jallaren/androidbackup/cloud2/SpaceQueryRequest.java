/*
 * Asks the cloud service for the account's storage quota. querySpace fills a Bundle with account
 * fields held by the app-level BackupManager and the stored access token. It submits that Bundle
 * as a QuotaRequest, whose SpaceQueryCallback reports the outcome through this object's notifier.
 */
package com.jallaren.androidbackup.cloud2;

import android.content.Context;
import android.os.Bundle;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.cloud.QuotaRequest;
import com.jallaren.androidbackup.cloud.RequestHelper;
import com.jallaren.androidbackup.cloud.RequestListener;

public class SpaceQueryRequest
{
  /**
   * SpaceQueryCallback reads this through its owner to deliver the reply codes.
   */
  BackupManager notifier;
  /**
   * Contexts.
   */
  private Context context;

  SpaceQueryRequest(BackupManager m, Context c)
  {
    notifier = m;
    context = c;
  }

  public void querySpace()
  {
    // Each call builds a new callback and Bundle, so repeated queries share no state here.
    RequestListener observer = new SpaceQueryCallback(this);
    Bundle data = new Bundle();
    data.putString("uid", com.jallaren.androidbackup.BackupManager.getUserSecret());
    data.putInt("level", com.jallaren.androidbackup.BackupManager.getUserFlag());
    data.putString("business", com.jallaren.androidbackup.BackupManager.getRegion());
    data.putString("version", com.jallaren.androidbackup.BackupManager.getVersionName());
    data.putString("partner", com.jallaren.androidbackup.BackupManager.getBirthYear());
    data.putString("appKey", com.jallaren.androidbackup.BackupManager.getChannel());
    data.putString("appToken", com.jallaren.androidbackup.BackupManager.getDeviceId());
    data.putString("os", com.jallaren.androidbackup.BackupManager.getOsVersion());
    data.putString("language", com.jallaren.androidbackup.BackupManager.getLanguage());
    data.putString("userName", com.jallaren.androidbackup.BackupManager.getUserName());
    data.putString("accessToken",
        PreferenceStore.getInstance(context).getAccessToken());
    data.putInt("processPriority", 4);
    Logger.logDebug("put QuerySpaceProtocol data succeed");
    RequestHelper.isActive(new QuotaRequest(observer, data));
  }
}
