/*
 * Carries out the option picked from a blocked call record's long-press menu, using the number and
 * row id captured when the menu was built.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.nqmobile.antivirus20.retail.R;

class CallLogItemActionListener implements DialogInterface.OnClickListener {
    final BlockCallLogHistoryActivity activity;
    final String address;
    final long   recordId;

    CallLogItemActionListener(BlockCallLogHistoryActivity activity, String address, long recordId) {
        this.activity = activity;
        this.address = address;
        this.recordId = recordId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Position 0 dials, 1 composes an SMS, 2 deletes this record and 3 adds the number to
        // contacts; other positions do nothing.
        if (0 == which) {
            AntiharassHelper.dial(activity, address);
        } else if (1 == which) {
            AntiharassHelper.composeSms(activity, address);
        } else if (2 == which) {
            int recordcount = activity.harassManager.deleteCallLog(recordId);
            // Only a negative return counts as failure, and the list is reloaded only on success.
            if (recordcount >= 0) {
                activity.loadHistory();
                Toast.makeText(activity, R.string.antiharass_delete_succeeded, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.antiharass_delete_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (3 == which) {
            AntiharassHelper.insertContact(activity, address);
        }
    }
}
