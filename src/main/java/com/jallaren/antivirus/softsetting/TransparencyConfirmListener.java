/*
 * Positive handler for the flow bar transparency dialog: it turns the seek bar position into an
 * alpha value, stores it as bar_alpha, restarts the main service and removes the dialog.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.nqmobile.antivirus20.retail.R;

class TransparencyConfirmListener implements DialogInterface.OnClickListener {
    final TrafficSetting settings;

    final SeekBar seekBar;

    TransparencyConfirmListener(TrafficSetting settings, SeekBar seekBar) {
        this.settings = settings;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The seek bar holds transparency in percent, so alpha is its inverse: progress 30 gives
        // abs(30 - 100) / 100 = 0.7, and 100 gives 0.
        Float f = (float) Math.abs(this.seekBar.getProgress() - 100) / 100f;
        this.settings.settingStore.putFloat(TrafficAdjustPref.bar_alpha, f);
        this.settings.restartMainService();
        this.settings.removeDialog(R.string.meter_traffic_flow_bar_transparency);
    }
}
