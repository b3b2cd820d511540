package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.antivirus.antiharass.model.TimedRecord;
import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.nqmobile.antivirus20.retail.R;

/**
 * Deletes every blocked message of the record's thread once the user confirms.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final BlockSMSHistoryActivity activity;
    final TimedRecord record;

    DeleteConfirmListener(BlockSMSHistoryActivity activity, TimedRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The record's timestamp holds its thread id.
        boolean deleted = activity.harassManager.deleteCallRecord(record.getTimestamp()) > 0;
        // The toast reports whether at least one row was deleted.
        Toast.makeText(activity, deleted ? R.string.antiharass_delete_succeeded
                : R.string.antiharass_delete_failed, Toast.LENGTH_SHORT).show();
        // Sent even when nothing was deleted, carrying false.
        AntiharassHelper.sendOperationBroadcast(activity, "com.jallaren.antiharass.delete", deleted);
    }
}
