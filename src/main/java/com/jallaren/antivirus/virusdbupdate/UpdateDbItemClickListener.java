/*
 * Handles a tap on the update screen's popup menu: whatever position is tapped, the popup is
 * dismissed with a delay and the feedback screen opens for the owning activity.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.PopupHelper;

class UpdateDbItemClickListener implements AdapterView.OnItemClickListener
{
    final UpdateDbActivity activity;

    UpdateDbItemClickListener(UpdateDbActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        PopupHelper.dismissDelayed();
        AntivirusHelper.openFeedback((Context) activity);
    }

}
