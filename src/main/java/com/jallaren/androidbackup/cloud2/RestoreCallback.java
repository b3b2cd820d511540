/*
 * Handles the server reply to the restore query sent by RestoreManager.startRestore, after
 * stamping the account on the reply Bundle. On a successful transfer, response code "0" goes to
 * handleRestoreResult, "999" is notified as 50 and any other code as 36. A failed transfer ends
 * the run with finish before notifying 64.
 */
package com.jallaren.androidbackup.cloud2;

import android.os.Bundle;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.cloud.ListenerGroup;
import com.jallaren.androidbackup.cloud.RequestListener;
import com.jallaren.androidbackup.http.TransferResult;

class RestoreCallback extends RequestListener
{
  final RestoreManager owner;
  final String account;

  RestoreCallback(RestoreManager m, String acct)
  {
    owner = m;
    account = acct;
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onResult(ListenerGroup group, Bundle bundle, TransferResult result)
  {
    Logger.logDebug("RestoreObserver callback");
    bundle.putString("ACCOUNT", account);
    if (result == TransferResult.SUCCESS)
    {
      // String.valueOf turns a missing code into the text "null", which falls to the last branch.
      String responseCode = String.valueOf(bundle.get("code"));
      Logger.logInfo("restoreAsk()", "responseCode = " + responseCode);
      if ("0".equals(responseCode))
      {
        owner.handleRestoreResult(bundle);
      }
      else if ("999".equals(responseCode))
      {
        owner.notifier.notifyResult(bundle, 50);
      }
      else
      {
        owner.notifier.notifyResult(bundle, 36);
      }
    }
    else
    {
      owner.finish();
      owner.notifier.notifyResult(bundle, 64);
    }
  }
}
