/*
 * Entry activity that forwards to another screen and then finishes. It first compares the stored
 * account with the current user name, and when they differ it stores the new name and blanks the
 * saved access token. Without a user name, account or token it opens the welcome screen; otherwise
 * it stores defaults for unset backup and restore types and opens the personal screen.
 */
package com.jallaren.androidbackup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.PreferenceStore;

public class PrivacyCloudRoot extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PreferenceStore store = PreferenceStore.getInstance(this);
    String account = store.getAccount();

    if (!TextUtils.equals(BackupManager.getUserName(), account)) {
      Logger.logError("test", "account changed!");
      store.setAccount(BackupManager.getUserName());
      store.setAccessToken("");
    }

    if (TextUtils.isEmpty(BackupManager.getUserName())
            || TextUtils.isEmpty(BackupManager.getUserAccount())
            || TextUtils.isEmpty(BackupManager.getUserToken())) {
      startActivity(new Intent(this, PrivacyCloudWelcome.class));
      finish();
    } else {
      int localSelected = store.getBackType();
      int remoteSelected = store.getRestoreType();
      // A negative stored value counts as unset, and the backup default depends on whether remote
      // backup is enabled.
      if (localSelected < 0) {
        localSelected = BackupManager.isRemoteEnabled() ? 15 : 8;
        store.setBackType(localSelected);
      }
      if (remoteSelected < 0) {
        remoteSelected = 15;
        store.setRestoreType(remoteSelected);
      }
      startActivity(new Intent(this, PrivacyCloudPersonal.class));
      finish();
    }
  }
}
