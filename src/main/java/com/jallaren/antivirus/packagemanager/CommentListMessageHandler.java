/*
 * Handler for the result of a request for more comments. On message 1203 it loads local comments
 * and hides the footer. On message 1004 it shows a failure toast and removes the footer from
 * layout.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;

class CommentListMessageHandler extends Handler {
	final CommentListActivity activity;

	CommentListMessageHandler(CommentListActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1203:
			activity.loadLocalComments();
			activity.footerView.findViewById(R.id.list_foot_progress)
					.setVisibility(View.INVISIBLE);
			activity.footerView.findViewById(R.id.loading_msg).setVisibility(
					View.INVISIBLE);
			// The footer is made INVISIBLE, so it keeps its space for later loads.
			activity.footerView.setVisibility(View.INVISIBLE);
			break;
		case 1004:
			Toast.makeText(activity.getApplicationContext(),
					R.string.request_more_comment_failed, Toast.LENGTH_SHORT)
					.show();
			// GONE takes the footer out of the layout after a failed request.
			activity.footerView.setVisibility(View.GONE);
			break;
		default:
		}
		// Every message, including unknown codes, clears the loading flag, so a new load can
		// begin.
		activity.loading = false;
		super.handleMessage(msg);
	}
}
