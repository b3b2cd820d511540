/*
 * Handles the radio row for backup mode 3 in the settings mode dialog. When the mode changes, it
 * updates the radio icons and the mode label, saves 3 as the auto-backup period, resets the
 * auto-backup interval, and closes the dialog. When mode 3 is already active, it only closes the
 * dialog.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;
import android.widget.ImageView;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.DrawableRes;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.StringResources;

class SettingsOptionThreeClick implements View.OnClickListener {
    private final SettingsActivity activity;
    private final ImageView iconThree;
    private final ImageView iconFour;
    private final ImageView iconOne;
    private final ImageView iconTwo;

    SettingsOptionThreeClick(SettingsActivity activity, ImageView iconOne, ImageView iconTwo, ImageView iconThree, ImageView iconFour) {
        this.activity = activity;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
    }

    public void onClick(View view) {
        // For example, moving from mode 1 to mode 3 sets backupMode to 3 and saves 3. When
        // backupMode is already 3, the preference write and the interval reset are skipped.
        if (this.activity.backupMode != 3) {
            this.activity.backupMode = 3;
            this.iconOne.setBackgroundResource(DrawableRes.radioSelected);
            this.iconTwo.setBackgroundResource(DrawableRes.radioUnselected);
            this.iconThree.setBackgroundResource(DrawableRes.radioUnselected);
            this.iconFour.setBackgroundResource(DrawableRes.radioUnselected);
            this.activity.modeText.setText(this.activity.getResources().getString(StringResources.optionThreeLabel));
            // The new period is written first and the interval is reset second, so the reset works
            // from the stored mode.
            PreferenceStore.getInstance(this.activity.context).setAutoBackupPeriod(this.activity.backupMode);
            BackupManager.resetAutoBackupInterval(this.activity.context);
            this.activity.backupModeDialog.dismiss();
        } else {
            // Reselecting the current mode still closes the dialog.
            this.activity.backupModeDialog.dismiss();
        }
    }
}
