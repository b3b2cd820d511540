/*
 * On the media mount or unmount broadcasts it is registered for, restarts the photo path lookup
 * unless the store marks it finished.
 */
package com.jallaren.androidbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaMountReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean finish = PreferenceStore.getInstance(context).isPhotoPathFinish();
        if (!finish) {
            BackupManager.fetchPhotoPath(context,null);
        }
    }
}
