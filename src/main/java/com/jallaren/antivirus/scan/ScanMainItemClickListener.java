/*
 * Handles taps in the scan main screen's more menu by list position. The first item opens
 * SoftsecuritySetting, the second opens feedback, and any other position does nothing beyond the
 * popup call.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.softsetting.SoftsecuritySetting;

class ScanMainItemClickListener implements AdapterView.OnItemClickListener {
    final ScanMain activity;
    ScanMainItemClickListener(ScanMain activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    public void onItemClick(AdapterView parent, View v, int position, long id) {
    	// PopupHelper.dismissDelayed runs for every position, before the switch checks it.
    	PopupHelper.dismissDelayed();
        // Click More Menu Item
        switch (position) {
        
        case 0:{
        	Intent intent = new Intent(activity, SoftsecuritySetting.class) ;
        	activity.startActivity(intent) ;
        	break ;
        }
        case 1: {
        	AntivirusHelper.openFeedback((Context) activity);
            break;
        }
        
        default:
            break;
        }
    }
}
