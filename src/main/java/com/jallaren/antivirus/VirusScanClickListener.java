/*
 * The home virus scan button starts no activity. It scrolls the slide panel to index 0, then
 * records and logs the scan event and shows a message for a fixed code.
 */
package com.jallaren.antivirus;

import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class VirusScanClickListener implements View.OnClickListener
{
    final HomePage owner;

    VirusScanClickListener(HomePage that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(View v)
    {
        owner.slidePanelScrollbar.setSelectedIndex(0);

        LogEvents.record(LogEvents.HOME_VIRUS_SCAN);
        LogUtil.log(LogEvents.HOME_VIRUS_SCAN);
        ActivityHolder.showMessage(owner.activity, "1110");
    }
}
