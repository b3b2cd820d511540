/*
 * Grid cell that opens the protection main screen. The intent uses the application context, but it
 * is started from the panel's activity, so no new-task flag is needed.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.protection.ProtectionMainActivity;

class ProtectionItem extends GridItem
{
    final HomeGridPanel panel;

    ProtectionItem(HomeGridPanel that, String label, int imgPressed, int imgNormal)
    {
        super(label, imgPressed, imgNormal);
        this.panel = that;
    }

    @Override
    public void onClick(View v)
    {
        panel.activity.startActivity(new Intent(panel.activity.getApplicationContext(),
                ProtectionMainActivity.class));
    }
}
