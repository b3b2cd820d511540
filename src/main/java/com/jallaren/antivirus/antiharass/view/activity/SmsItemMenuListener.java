package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.antivirus.antiharass.model.TimedRecord;
import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.nqmobile.antivirus20.retail.R;

/**
 * Long-click menu of a blocked thread, in the order of antiharass_sms_item_long_click: delete the
 * thread, restore this message to the inbox, reply, remove the sender from the black list.
 */
class SmsItemMenuListener implements DialogInterface.OnClickListener {
    final BlockSMSHistoryActivity activity;
    final TimedRecord record;

    SmsItemMenuListener(BlockSMSHistoryActivity activity, TimedRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (0 == which) {
            activity.showDeleteDialog(record);
        } else if (1 == which) {
            // The message goes back to the inbox and leaves the history.
            boolean restored = activity.harassManager.addSmsRecord(record.getAddress(),
                    record.getNote(), record.getDuration()) != null
                    && activity.harassManager.deleteSmsRecord(record.getRowId()) > 0;
            AntiharassHelper.sendOperationBroadcast(activity, "com.jallaren.antiharass.delete", restored);
        } else if (2 == which) {
            AntiharassHelper.composeSms(activity, record.getAddress());
        } else if (3 == which) {
            boolean removed = activity.harassManager.deleteBlackByNumber(record.getAddress()) > 0;
            AntiharassHelper.sendOperationBroadcast(activity, "com.jallaren.antiharass.refresh", removed);
            Toast.makeText(activity, removed ? R.string.antiharass_delete_succeeded
                    : R.string.antiharass_delete_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
