/*
 * Handler that shows or hides the comment list footer, with its progress spinner and loading text,
 * according to the message code.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nqmobile.antivirus20.retail.R;

class CommentFooterHandler extends Handler {
    final CommentListActivity activity;

    CommentFooterHandler(CommentListActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Code 1 makes the progress view, the loading text and the whole footer visible, so
            // the user sees that more comments are loading.
            case 1:
                activity.footerView.findViewById(R.id.list_foot_progress).setVisibility(
                        View.VISIBLE);
                activity.footerView.findViewById(R.id.loading_msg).setVisibility(View.VISIBLE);
                activity.footerView.setVisibility(View.VISIBLE);
                break;
            // Code 2 hides the same three views. INVISIBLE keeps their layout space, unlike GONE.
            case 2:
                activity.footerView.findViewById(R.id.list_foot_progress).setVisibility(
                        View.INVISIBLE);
                activity.footerView.findViewById(R.id.loading_msg).setVisibility(
                        View.INVISIBLE);
                activity.footerView.setVisibility(View.INVISIBLE);
                break;
            // Any other code is ignored.
            default:
        }
    }
}
