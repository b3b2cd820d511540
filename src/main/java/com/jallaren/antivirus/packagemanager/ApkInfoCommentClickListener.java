/*
 * Handles the comment button on the app info screen. If no serverId is known yet, it starts a
 * cloud request and shows dialog 5. Otherwise it opens the comment list directly.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.util.DeviceInfo;
import com.nqmobile.antivirus20.retail.R;

class ApkInfoCommentClickListener implements View.OnClickListener {
    final ApkInfoActivity activity;

    ApkInfoCommentClickListener(ApkInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The status codes are 0 for success, 1 when the cloud start throws and 7 when there is no
        // network. Only a nonzero code shows a toast.
        int status = 0;
        // This is set before the network check, so it changes even when the click ends in an error
        // toast.
        activity.selectedRatingIndex = 5;

        if (DeviceInfo.isNetworkAvailable(activity)) {
            if (activity.serverId == null || activity.serverId.length() <= 0) {
                ApkInfoActivity.ratingInProgress = true;
                try {
                    // The request runs with type 11, and its results go to the activity's
                    // cloudHandler. If this call throws, showDialog(5) is skipped.
                    CloudUploadManager.getInstance(activity).start3(null,
                            11,
                            activity.cloudHandler);
                    activity.showDialog(5);
                } catch (Exception e) {
                    status = 1;
                }
            } else {
                activity.openCommentList();
            }
        } else {
            status = 7;
        }

        // Codes 1 and 7 both show the same SEND_RECEIVE_ERROR toast, so the user cannot tell a
        // failed start from a missing network.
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
