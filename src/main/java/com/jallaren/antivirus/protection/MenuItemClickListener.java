/*
 * Acts on a choice from the main protection screen's popup menu. It closes the popup first, then
 * opens either network protection settings or feedback, chosen by position.
 */
package com.jallaren.antivirus.protection;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.softsetting.NetProtectActivity;
import com.jallaren.antivirus.settings.PopupHelper;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final ProtectionMainActivity activity;
   
    MenuItemClickListener(ProtectionMainActivity activity) { this.activity = activity; }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    	PopupHelper.dismissDelayed();
    	
    	// Positions follow the order of menuItems built in ProtectionMainActivity.onCreate: 0 is
    	// settings and 1 is feedback. Any other position also falls through to feedback.
    	switch(position) {
    	case 0:
    		Intent intent = new Intent(activity, NetProtectActivity.class);
    		activity.startActivity(intent);
    		break;
    	case 1:
    	default:
    		AntivirusHelper.openFeedback((Context) activity);
    		break;
    	}

    }
}
