/*
 * Keeps a label in step with the transparency seek bar, writing the label text, a space, then the
 * progress as a percentage, e.g. progress 30 ends in "30%". It updates for every change, whether
 * or not the user made it, and needs no handling at touch start or stop.
 */
package com.jallaren.antivirus.softsetting;

import android.widget.SeekBar;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

class TransparencySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final TrafficSetting settings;

    final TextView valueView;

    TransparencySeekBarListener(TrafficSetting settings, final TextView view) {
        this.settings = settings;
        this.valueView = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.valueView.setText(settings.getString(R.string.meter_traffic_flow_bar_transparency_equal_to)
                + " " + Integer.toString(progress) + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
