/*
 * Handles the confirm button of the rating dialog. The star value is truncated to an integer
 * string, so 3.5 stars becomes "3". If serverId is missing, it first starts a cloud request and
 * sets several activity flags. If serverId is known, it submits the rating at once and logs it.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;
import android.widget.RatingBar;
import android.widget.Toast;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.util.DeviceInfo;
import com.nqmobile.antivirus20.retail.R;

class RatingSubmitListener implements DialogInterface.OnClickListener {
    final ApkInfoActivity activity;
    final RatingBar ratingBar;

    RatingSubmitListener(ApkInfoActivity activity, RatingBar ratingBar) {
        this.activity = activity;
        this.ratingBar = ratingBar;
    }

    public void onClick(DialogInterface dialog, int which) {
        int status = 0;
        if (DeviceInfo.isNetworkAvailable(activity)) {
            if (activity.serverId == null || activity.serverId.length() <= 0) {
                // The cast to int drops any fraction before the score is stored as a string.
                activity.userRatingScore = String.valueOf((int) ratingBar.getRating());
                activity.selectedRatingIndex = 2;
                activity.actionType = "0";
                // The progress dialog is shown before start3. If start3 throws, the dialog stays
                // up and an error toast also appears.
                activity.showDialog(3);
                activity.unusedFlag = true;
                // ratingInProgress is static on ApkInfoActivity, so it is shared by all instances.
                ApkInfoActivity.ratingInProgress = true;
                activity.unusedFlagY = true;
                try {
                    CloudUploadManager.getInstance(activity).start3(null,
                            11,
                            activity.cloudHandler);
                } catch (Exception e) {
                    status = 1;
                }
            } else {

                activity.userRatingScore = String.valueOf((int) ratingBar.getRating());
                // Here submitRating runs before actionType is set to "0", so submitRating sees
                // whatever actionType held before.
                activity.submitRating();
                activity.actionType = "0";
                activity.showDialog(3);
                // The log entry holds the package name and the truncated score.
                LogUtil.log(LogEvents.APP_RATED, activity.packageName, activity.userRatingScore);
            }
        } else {
            status = 7;
        }

        if (status == 1) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.SEND_RECEIVE_ERROR), Toast.LENGTH_LONG)
                    .show();
        } else if (status == 7) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.SEND_RECEIVE_ERROR), Toast.LENGTH_LONG)
                    .show();
        }
    }
}
