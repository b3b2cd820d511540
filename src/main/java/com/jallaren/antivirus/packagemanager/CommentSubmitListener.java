/*
 * Takes the comment text from the dialog's input field and submits it as a comment.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.nqmobile.antivirus20.retail.R;

class CommentSubmitListener implements DialogInterface.OnClickListener {
    final ApkInfoActivity activity;
    final EditText commentInput;

    CommentSubmitListener(ApkInfoActivity activity, EditText commentInput) {
        this.activity = activity;
        this.commentInput = commentInput;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The text is stored even when empty, so pendingComment always holds the latest input.
        activity.pendingComment = commentInput.getText().toString();
        // Only an exactly empty string is rejected. Text made only of spaces passes and is
        // submitted.
        if (activity.pendingComment.equals("")) {
            Toast.makeText(activity.getApplicationContext(), R.string.comment_null,
                    Toast.LENGTH_SHORT).show();
        } else {
            // actionType "1" marks a comment. RatingSubmitListener uses "0" for a rating. The
            // value is set before submitRating runs.
            activity.actionType = "1";
            activity.showDialog(3);
            activity.submitRating();
            LogUtil.log(LogEvents.APP_COMMENTED);
        }
    }
}
