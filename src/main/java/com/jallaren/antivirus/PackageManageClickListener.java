/*
 * Home grid tile for package management that opens PackageROMFirstActivity on first use of the ROM
 * manager and SoftwareManageActivity after that.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.packagemanager.PackageROMFirstActivity;
import com.jallaren.antivirus.packagemanager.SoftwareManageActivity;

class PackageManageClickListener extends GridItem {
    final HomeGridPanel owner;

    PackageManageClickListener(HomeGridPanel owner, String captionId,
            int iconId, int bgResId) {
        super(captionId, iconId, bgResId);
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The first-use check alone picks the screen; this class records nothing itself.
        if (PackageROMFirstActivity.isFirstUseRomManager(owner.activity)) {
            Intent i = new Intent();
            i.setClass(owner.activity, PackageROMFirstActivity.class);
            owner.activity.startActivity(i);
        } else {
            Intent intent = SoftwareManageActivity.newIntent(owner.activity);
            // softwareActivityType is set to 1 for the software manage screen.
            intent.putExtra("softwareActivityType", 1);
            owner.activity.startActivity(intent);
        }

    }
}
