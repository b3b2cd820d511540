/*
 * Submit handler for the feedback form. It copies the email, phone and content fields into the
 * activity and warns with a toast when the content is empty. Otherwise it saves the feedback,
 * starts a charge processor and logs event 1140.
 */
package com.jallaren.antivirus;

import android.text.TextUtils;
import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.settings.LogUtil;
import com.nqmobile.antivirus20.retail.R;

class FeedbackClickListener implements View.OnClickListener {
	final FeedbackActivity activity;
	
	FeedbackClickListener(FeedbackActivity activity) {
		super();
		
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.userAccount = activity.feedbackEmailEdit.getText()
				.toString();
		activity.userPhone = activity.feedbackPhoneEdit
				.getText().toString();
		// userName is filled from the content field, and it is the value checked for emptiness
		// below.
		activity.userName = activity.feedbackContentEdit.getText()
				.toString();
		// TextUtils.isEmpty counts both null and zero length as empty, so such input only shows
		// the warning and saves nothing. Whitespace-only content still passes.
		if (TextUtils.isEmpty(activity.userName)) {
			activity.showToast(activity.getString(R.string.feedback_warnning_content));
		} else {
			activity.saveFeedback(activity.userName,
					activity.userAccount, activity.userPhone);
			ChargeManager.startProcessor47(activity, activity.context);
			LogUtil.log("1140");
			ActivityHolder.showMessage(activity, "1140");
		}
	}

}
