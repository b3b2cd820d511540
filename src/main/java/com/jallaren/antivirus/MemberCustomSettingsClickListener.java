/*
 * Member screen's more-button handler. It swaps the button to the pressed drawable, then shows a
 * list popup of the member menu items anchored to that button, with row taps going to the member
 * menu listener. The returned popup is not kept.
 */
package com.jallaren.antivirus;

import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class MemberCustomSettingsClickListener implements View.OnClickListener
{
    final MemberActivity owner;

    MemberCustomSettingsClickListener(MemberActivity that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(View v)
    {
        owner.moreButton.setBackgroundDrawable(owner.getResources().getDrawable(
                R.drawable.custom_settings_menu_pressed));
        PopupHelper.showListPopup(owner, owner.menuItems, owner.menuItemClickListener,
                owner.moreButton, owner);
    }
}
