/*
 * When the popup window closes, sets the expand_icon view inside activity.headerView back to the
 * package_expand_icon image, looking the view up again on each dismissal.
 */
package com.jallaren.antivirus.packagemanager;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nqmobile.antivirus20.retail.R;

class ExpandIconResetListener implements PopupWindow.OnDismissListener
{
    final PackageBackupedActivity activity;

    ExpandIconResetListener( PackageBackupedActivity activity )
    {
        this.activity = activity;
    }

    public void onDismiss()
    {
        ( (ImageView) activity.headerView.findViewById( R.id.expand_icon ) )
                .setImageResource( R.drawable.package_expand_icon );
    }

}
