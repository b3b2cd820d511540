/*
 * Touch listener that gives the home page's feature buttons pressed feedback by swapping images.
 * ACTION_DOWN shows each button's selected drawable, and up, outside or cancel restores the normal
 * one. The touched view is matched by identity against six button fields of the home page, and
 * each button drives its own image view. It always returns false, so the event still reaches the
 * view's own click handling.
 */
package com.jallaren.antivirus;

import android.view.MotionEvent;
import android.view.View;

import com.nqmobile.antivirus20.retail.R;

class HomeIconTouchListener implements View.OnTouchListener
{
    final HomePage owner;

    HomeIconTouchListener(HomePage that)
    {
        this.owner = that;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Other actions, such as ACTION_MOVE, leave the image unchanged, so the pressed image
        // stays while the finger moves.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: // set image
            if (owner.virusScanButton == v) {
                owner.virusScanImage.setImageResource(R.drawable.home_icon_virscan_sel);
            } else if (owner.systemOptButton == v) {
                owner.systemOptImage.setImageResource(R.drawable.systemopticonsel);
            } else if (owner.antiHarassButton == v) {
                owner.antiHarassImage.setImageResource(R.drawable.home_icon_traffic_sel);
            } else if (owner.backupButton == v) {
                owner.backupImage.setImageResource(R.drawable.home_icon_backup_sel);
            } else if (owner.antiLostButton == v) {
                owner.antiLostImage.setImageResource(R.drawable.home_icon_antilost_sel);
            } else if (owner.webProtectionButton == v) {
                owner.webProtectionImage.setImageResource(R.drawable.home_icon_privacy_protect_sel);
            }
            break;
        case MotionEvent.ACTION_UP: // restore image
        // Cancel and outside are included so the image is reset when the gesture ends without an
        // up event; otherwise the button would keep its pressed look.
        case MotionEvent.ACTION_OUTSIDE:
        case MotionEvent.ACTION_CANCEL:
            if (owner.virusScanButton == v) {
                owner.virusScanImage.setImageResource(R.drawable.home_icon_virscan);
            } else if (owner.systemOptButton == v) {
                owner.systemOptImage.setImageResource(R.drawable.systemopticon);
            } else if (owner.antiHarassButton == v) {
                owner.antiHarassImage.setImageResource(R.drawable.home_icon_traffic);
            } else if (owner.backupButton == v) {
                owner.backupImage.setImageResource(R.drawable.home_icon_backup);
            } else if (owner.antiLostButton == v) {
                owner.antiLostImage.setImageResource(R.drawable.home_icon_antilost);
            } else if (owner.webProtectionButton == v) {
                owner.webProtectionImage.setImageResource(R.drawable.home_icon_privacy_protect);
            }
            break;
        }
        return false;
    }
}
