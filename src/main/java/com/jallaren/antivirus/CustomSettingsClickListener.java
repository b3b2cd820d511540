/*
 * Home settings button handler. It first swaps the customsettings view's background to the pressed
 * drawable, then shows a list popup of the home page's settings items anchored to the settings
 * button. The returned popup is kept in the home page's settingsPopup field.
 */
package com.jallaren.antivirus;

import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class CustomSettingsClickListener implements View.OnClickListener
{
    final HomePage owner;

    CustomSettingsClickListener(HomePage that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(View v)
    {
        owner.activity.findViewById(R.id.customsettings).setBackgroundDrawable(
                owner.activity.getResources().getDrawable(R.drawable.custom_settings_menu_pressed));
        owner.settingsPopup = PopupHelper.showListPopup(owner.activity, owner.loadSettingsItems(),
                owner.menuItemClickListener, owner.customSettingsButton, owner);
    }
}
