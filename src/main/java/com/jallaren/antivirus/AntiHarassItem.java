/*
 * Grid cell that, on any tap, starts the anti-harassment home activity, using the owning panel's
 * activity both to build the intent and to launch it.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.antiharass.view.activity.AntiHarassHomeActivity;

class AntiHarassItem extends GridItem
{
    final HomeGridPanel panel;

    AntiHarassItem(HomeGridPanel that, String label, int imgPressed, int imgNormal)
    {
       super(label, imgPressed, imgNormal);
       this.panel = that;
    }


    @Override
    public void onClick(View v)
    {
        Intent antiharass = new Intent(panel.activity, AntiHarassHomeActivity.class);
        panel.activity.startActivity(antiharass);
    }
}
