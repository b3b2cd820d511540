/*
 * Handles the rate button. The user must already be marked as having rated (isRatedByUser) and the
 * network must be available. Then it either starts a cloud request to get a serverId or goes
 * straight to rating dialog 1.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.util.DeviceInfo;
import com.nqmobile.antivirus20.retail.R;

class RatingRequiredClickListener implements View.OnClickListener {
    final ApkInfoActivity activity;

    RatingRequiredClickListener(ApkInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The status codes are 0 for success, 1 when the cloud start throws, 5 when the user has
        // not rated and 7 when there is no network.
        int status = 0;
        if (ApkInfoActivity.isRatedByUser) {
            if (DeviceInfo.isNetworkAvailable(activity)) {
                // A null or empty serverId means the server record is not known yet, so a cloud
                // request of type 11 is started. Its results go to the activity's cloudHandler.
                if (activity.serverId == null || activity.serverId.length() <= 0) {
                    activity.selectedRatingIndex = 1;
                    activity.unusedFlag = true;
                    ApkInfoActivity.ratingInProgress = true;
                    try {
                        CloudUploadManager.getInstance(activity).start3(null,
                                11,
                                activity.cloudHandler);
                        // This runs only if start3 does not throw. On failure no dialog appears,
                        // but ratingInProgress stays true.
                        activity.showDialog(3);
                    } catch (Exception e) {
                        status = 1;
                    }
                } else {

                    // When serverId is already known, no network request is made and the rating
                    // dialog opens at once.
                    activity.selectedRatingIndex = 1;
                    activity.showDialog(1);
                }
            } else {
                status = 7;
            }
        } else {
            status = 5;
        }

        if (status == 1) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.SEND_RECEIVE_ERROR), Toast.LENGTH_LONG)
                    .show();
        } else if (status == 5) {
            // Code 5 uses a short toast asking for a rating first. The other two codes show a long
            // error toast.
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.need_rating_first), Toast.LENGTH_SHORT)
                    .show();
        } else if (status == 7) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.SEND_RECEIVE_ERROR), Toast.LENGTH_LONG)
                    .show();
        }
    }
}
