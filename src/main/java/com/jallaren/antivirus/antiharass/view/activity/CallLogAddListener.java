package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Add button of the call-log screen: adds the checked numbers and returns them to the list screen,
 * with "namelist" when some of them moved from the other list, otherwise with WhichWayToAdd 1.
 */
class CallLogAddListener implements View.OnClickListener {
	final AddFromCallLogActivity activity;

	CallLogAddListener(final AddFromCallLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// With no row checked nothing happens; CallLogItemListener also disables the button then.
		if (activity.noneChecked()) {
			return;
		}
		// Reset before buildBlockList, whose entries go back to the list screen as
		// sign_extra_name.
		activity.blockedItems = new ArrayList();
		List names = activity.buildBlockList();
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("sign_extra_name", (ArrayList) activity.blockedItems);
		if (null != names && names.size() > 0) {
			intent.putStringArrayListExtra("namelist", (ArrayList<String>) names);
		} else {
			// Only an add without duplicates broadcasts a refresh and shows the toast. Otherwise
			// the list screen shows its duplicate dialog.
			AntiharassHelper.sendOperationBroadcast(activity, "com.jallaren.antiharass.refresh", true);
			Toast.makeText(activity, R.string.antiharass_add_succeeded, Toast.LENGTH_SHORT).show();
			intent.putExtra("WhichWayToAdd", 1);
		}
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
