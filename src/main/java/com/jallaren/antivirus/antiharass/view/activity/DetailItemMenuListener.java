package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.antivirus.antiharass.model.TimedRecord;
import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.nqmobile.antivirus20.retail.R;

/**
 * Long-click menu of a blocked message, in the order of antiharass_sms_item_long_click: delete
 * it, restore it to the inbox, reply, remove the sender from the black list.
 */
class DetailItemMenuListener implements DialogInterface.OnClickListener {
    final BlockSmsHistoryDetailActivity activity;
    final TimedRecord record;

    DetailItemMenuListener(BlockSmsHistoryDetailActivity activity, TimedRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (0 == which) {
            boolean deleted = activity.harassManager.deleteSmsRecord(record.getRowId()) > 0;
            AntiharassHelper.sendOperationBroadcast(activity, "com.jallaren.antiharass.delete", deleted);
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
