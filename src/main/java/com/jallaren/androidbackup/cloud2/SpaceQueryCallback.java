/*
 * Handles the reply to the quota request from SpaceQueryRequest.querySpace, first adding the
 * captured account to the reply Bundle. The BackupManager notifier then receives response code "0"
 * as 6, "999" as 50 and any other code as 7. A failed transfer is reported as 67.
 */
package com.jallaren.androidbackup.cloud2;

import android.os.Bundle;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.cloud.ListenerGroup;
import com.jallaren.androidbackup.cloud.RequestListener;
import com.jallaren.androidbackup.http.TransferResult;

class SpaceQueryCallback extends RequestListener
{
  final SpaceQueryRequest owner;
  final String account;

  SpaceQueryCallback(SpaceQueryRequest s)
  {
    // The account is read when the callback is built, so the name reported is the one current when
    // the query was sent.
    account = com.jallaren.androidbackup.BackupManager.getUserName();
    owner = s;
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onResult(ListenerGroup group, Bundle bundle, TransferResult result)
  {
    bundle.putString("ACCOUNT", account);
    Logger.logDebug("QuerySpaceProtocol callback code=" + result);
    if (result == TransferResult.SUCCESS)
    {
      String responseCode = String.valueOf(bundle.get("code"));
      if ("0".equals(responseCode))
      {
        owner.notifier.notifyResult(bundle, 6);
      }
      else if ("999".equals(responseCode))
      {
        owner.notifier.notifyResult(bundle, 50);
      }
      else
      {
        owner.notifier.notifyResult(bundle, 7);
      }
    }
    else
    {
      // 请求失败
      owner.notifier.notifyResult(bundle, 67);
    }
  }

}
