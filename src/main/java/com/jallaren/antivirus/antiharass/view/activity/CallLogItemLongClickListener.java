/*
 * Builds the long-press menu for a blocked call record. The title is the record's name, or its
 * number when the name is empty. One of two menu item arrays is picked depending on whether that
 * number is already in the contacts. The title, items, number and row id are then passed to the
 * activity's showItemMenu.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.antiharass.model.RecordInfo;
import com.nqmobile.antivirus20.retail.R;

class CallLogItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BlockCallLogHistoryActivity activity;

    CallLogItemLongClickListener(BlockCallLogHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        RecordInfo rd = (RecordInfo)activity.listView.getItemAtPosition(position);
        String name;
        if (!TextUtils.isEmpty(rd.getName())) {
            name = rd.getName();
        } else {
            name = rd.getAddress();
        }

        boolean isContactExist = false;
        // An empty number skips the contacts lookup and counts as not in contacts.
        if (!TextUtils.isEmpty(rd.getAddress())) {
            isContactExist = activity.harassManager.isInContacts(rd.getAddress());
        }

        String[] longClickItems;
        if (isContactExist) {
            longClickItems = activity.getResources().getStringArray(R.array.antiharass_calllog_item_long_click_in_contacts);
        } else {
            longClickItems = activity.getResources().getStringArray(R.array.antiharass_calllog_item_long_click);
        }
        activity.showItemMenu(longClickItems, name, rd.getAddress(), rd.getRowId());

        // Returning true consumes the long press, so no ordinary item click follows.
        return true;
    }
}
