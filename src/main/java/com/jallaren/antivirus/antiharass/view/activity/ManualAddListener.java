/*
 * Builds one list entry from the name and phone fields of AddManuallyActivity, using the
 * activity's listType as its type. It stores the entry through the activity's manager and returns
 * it to the caller as an activity result. A refresh broadcast follows each successful store.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: ManualAddListener 
 * @Description: 响应“添加”按钮事件
 */
class ManualAddListener implements View.OnClickListener {
	final AddManuallyActivity activity;
	ManualAddListener(final AddManuallyActivity activity) {
		this.activity=activity;
	}
    @Override
    public void onClick(View v) {
        // Collects at most one display label, and only when AntiharassHelper.isValidEntry accepts
        // the entry. Whether it is empty decides which result form is sent.
        final List<String> names = new ArrayList<String>();
        BlackWhiteList item = new BlackWhiteList();
        String name = activity.nameEdit.getText().toString();
        String address = activity.phoneEdit.getText().toString();

        // An empty phone field leaves the entry's address unset.
        if (!TextUtils.isEmpty(address)) {
            item.setAddress(address);
        }
        if (TextUtils.isEmpty(name)) {
            // With no typed name, the manager looks the name up by address. For example, an empty
            // name field with address "12345" uses lookupName("12345").
            item.setName(activity.manager.lookupName(address));
        } else {
            item.setName(name);
        }

        item.setType(activity.listType);

        // Validates if it is a duplicate.
        if (AntiharassHelper.isValidEntry(item, activity.listType, activity.manager)) {
            // Falls back to the address when the name is empty, so an unnamed number still gets a
            // label.
            names.add(TextUtils.isEmpty(item.getName()) ? item.getAddress() : item.getName());
        }

        if (activity.manager.addBlackWhiteEntry(item)) {
            if (null != names && names.size() > 0) {
                final java.util.List fromList = new java.util.ArrayList();
                fromList.add(item);
                final Intent intent = new Intent();
                // Both success paths send WhichWayToAdd 4 with the new entry in a one-item list.
                // Only this path adds the namelist.
                intent.putExtra("WhichWayToAdd", 4);
                intent.putParcelableArrayListExtra("sign_extra_name", (ArrayList)fromList);
                intent.putStringArrayListExtra("namelist", (ArrayList<String>) names);
                activity.setResult(Activity.RESULT_OK,intent);
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.antiharass_add_succeeded, Toast.LENGTH_SHORT).show(); 
                java.util.List fromList = new java.util.ArrayList();
                fromList.add(item);
                final Intent intent = new Intent();
                intent.putExtra("WhichWayToAdd", 4);
                intent.putParcelableArrayListExtra("sign_extra_name", (ArrayList)fromList);
                activity.setResult(Activity.RESULT_OK,intent);
                activity.finish();
            }
			// finish only schedules the close, so this broadcast is still sent on both success
			// paths.
			AntiharassHelper.sendOperationBroadcast(activity, "com.jallaren.antiharass.refresh", true);
        } else {
            Toast.makeText(activity, R.string.antiharass_add_failed, Toast.LENGTH_SHORT).show(); 
            // When the store fails, no result is set before closing.
            activity.finish();
        }
    }
}
