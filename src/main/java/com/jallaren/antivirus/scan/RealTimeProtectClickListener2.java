/*
 * Click handler for the real-time protection switch. While monitoring is on, it asks for
 * confirmation first, and only that dialog's positive button (RealTimeProtectConfirmListener)
 * toggles monitoring. While monitoring is off, it toggles at once without asking.
 */
package com.jallaren.antivirus.scan;

import android.app.AlertDialog;
import android.view.View;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class RealTimeProtectClickListener2 implements View.OnClickListener
{
    final RealTimeProtectActivity activity;
	RealTimeProtectClickListener2(RealTimeProtectActivity activity) {
		this.activity = activity;
	}

	public void onClick(View arg0)
    {
        if (activity.monitorOn)
        {
        	AlertDialog.Builder db = DialogUtil.createBuilder(activity);
            db.setTitle(R.string.worm_tip);
            db.setMessage(R.string.text_close_monitor_protection);
            // Both dialog listeners get this instance, so the confirm listener can reach the
            // activity through the activity field.
            db.setPositiveButton(R.string.label_close, new RealTimeProtectConfirmListener(this));
            db.setNegativeButton(R.string.label_cancel, new RealTimeProtectCancelListener(this));
            db.create().show();
        }
        else
        {
            activity.toggleMonitor();
        }
    }
    
}
