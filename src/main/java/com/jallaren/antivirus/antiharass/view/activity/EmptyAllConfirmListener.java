package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.nqmobile.antivirus20.retail.R;

/**
 * Deletes the whole blocked SMS history once the user confirms.
 */
class EmptyAllConfirmListener implements DialogInterface.OnClickListener {
    final BlockSMSHistoryActivity activity;

    EmptyAllConfirmListener(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // deleteAllSmsRecords deletes every stored message and returns how many went, -1 on failure.
        boolean deleted = activity.harassManager.deleteAllSmsRecords() >= 0;
        Toast.makeText(activity, deleted ? R.string.antiharass_delete_succeeded
                : R.string.antiharass_delete_failed, Toast.LENGTH_SHORT).show();
        AntiharassHelper.sendOperationBroadcast(activity, "com.jallaren.antiharass.delete", deleted);
    }
}
