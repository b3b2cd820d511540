/*
 * Routes result codes from background work to ApkInfoActivity, reading and resetting that
 * activity's flag and rating fields to choose which dialogs to close and what to show next. Codes
 * 1003 and 1007 close dialogs, and 1007 also shows a connection-failure toast. Code 1201 reloads
 * app info and then either submits a pending rating or closes the progress dialogs. Code 1202
 * saves the rating, re-queries the cloud, enables the comment button and broadcasts an update
 * intent.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.nqmobile.antivirus20.retail.R;

class ApkInfoHandler extends Handler {

  final ApkInfoActivity activity;

  ApkInfoHandler(ApkInfoActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 1003:
      activity.dismissProgressDialogs();
      activity.dismissDialogSafely(1003);
      break;
    case 1007:
      activity.dismissProgressDialogs();
      activity.unusedFlagY = false;
      
      // Dialog 3 is closed when rating index 2 comes with unusedFlag set, or when unusedFlagX is
      // set on its own; index 1 with unusedFlag also closes it, but leaves unusedFlagX untouched.
      if (((activity.selectedRatingIndex == 2) 
          && (activity.unusedFlag)) 
          || (activity.unusedFlagX)) {
        activity.dismissDialogSafely(3);
        activity.unusedFlagX = false;
      }else if ((activity.selectedRatingIndex == 1)
          && (activity.unusedFlag))
        activity.dismissDialogSafely(3);
      
      activity.unusedFlag = false;
      Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.server_connect_fail), Toast.LENGTH_LONG).show();
      break;
    case 1201:
      activity.loadAppInfo();
      
      // unusedFlagY holds a rating submission that was deferred until app info loaded; it is
      // cleared once submitRating has been called, so the submission is not repeated.
      if (activity.unusedFlagY) {
        activity.submitRating();
        activity.unusedFlagY = false;
      } else {
        activity.dismissProgressDialogs();
      }
      
      // Index 1 opens dialog 1 after the reload, and index 5 opens the comment list; other indexes
      // show nothing further.
      if (activity.selectedRatingIndex == 1)
        activity.showDialog(1);
      else if (activity.selectedRatingIndex == 5)
        activity.openCommentList();
      break;
    case 1202:
      AppScanResult cloud = null;

      // If saveRecord throws, the query is skipped, so cloud stays null: bindCloudResult then
      // receives null and the broadcast goes out without the rating extra.
      try {
        activity.cloudManager.saveRecord(activity.packageName, activity.serverId, "0",
            activity.userRatingScore);
        cloud = activity.cloudManager.queryVirusDetailed(activity.packageName, null, null,
            null, true);
      } catch (Exception e) {
      }
      
      activity.dismissProgressDialogs();
      activity.showRatingSuccess(1202);
      activity.bindCloudResult(cloud);
      
      ApkInfoActivity.isRatedByUser = true;
      
      activity.commentButton.setTextColor(activity.getResources().getColor(R.color.nq_color_purple));
      activity.commentButton.setEnabled(true);
      
      Intent upIntent = PackageInstalledActivity.newUpdateIntent( activity, activity.packageName );
      if (cloud != null)
        upIntent.putExtra("rating", cloud.getVendor());
      activity.sendBroadcast(upIntent);
      break;
    }
    // Every code, including ones not matched above, is still passed to the base Handler.
    super.handleMessage(msg);
  }
}
