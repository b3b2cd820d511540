/*
 * Home grid tile that opens NetTrafficActivity from the owning panel's activity when tapped.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.ui.NetTrafficActivity;

class NetTrafficClickListener extends GridItem {
    /**
     * Supplies the activity used both as the Intent context and to start the screen.
     */
    final HomeGridPanel owner;

    NetTrafficClickListener(HomeGridPanel owner, String captionId, int iconId,
            int bgResId) {
        super(captionId, iconId, bgResId);
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.startActivity(new Intent(owner.activity,
                NetTrafficActivity.class));
    }
}
