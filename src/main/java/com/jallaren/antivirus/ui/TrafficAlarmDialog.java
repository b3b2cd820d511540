/*
 * Shows a traffic alarm as a titleless activity whose content is a dialog. onCreate loads the
 * traffic preferences and then requests the dialog. onCreateDialog builds the dialog from a
 * layout, choosing the message and the second button's text from whether the device is rooted and,
 * if it is, from the over-protection preference. The close button, the second button and cancel
 * each get their own listener that holds this activity.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class TrafficAlarmDialog extends Activity {
    /**
     * Holds the same value passed to showDialog; onCreateDialog does not check its id and builds
     * the same dialog for any value.
     */
    private final int dialogId = 0x100;
    PreferenceStore settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is set, so it runs directly after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // settings has to be loaded before showDialog, because the first showDialog call runs
        // onCreateDialog, which reads it on rooted devices.
        settings = PrefsManager.getInstance(this).trafficPrefs;
        showDialog(0x100);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder traffic_alarm_dialog = DialogUtil.createBuilder(this);
        View traffic_alarm_dialog_view = LayoutInflater.from(this).inflate(
                R.layout.traffic_alarm_dialog, null);
        Button traffic_alarm_dialog_close = (Button) traffic_alarm_dialog_view
                .findViewById(R.id.traffic_alarm_dialog_close);
        Button traffic_alarm_dialog_more_action = (Button) traffic_alarm_dialog_view
                .findViewById(R.id.traffic_alarm_dialog_more_action);
        TextView traffic_alarm_dialog_content = (TextView) traffic_alarm_dialog_view
                .findViewById(R.id.traffic_alarm_dialog_content);
        // Rooted devices get the auto-disconnect action. Their message depends on whether
        // over-protection is already on, which defaults to off. Other devices get the plain
        // message and the close_gprs action text.
        if (CloudUploadManager.isRooted()) {
            if (settings.getBoolean(
                    TrafficAdjustPref.over_protection, false)) {
                traffic_alarm_dialog_content
                        .setText(R.string.traffic_alarm_dialog_content_root_opened);
            }
            else {
                traffic_alarm_dialog_content
                        .setText(R.string.traffic_alarm_dialog_content_root);
            }
            traffic_alarm_dialog_more_action
                    .setText(R.string.traffic_alarm_dialog_auto_disconnect);
        }
        else {
            traffic_alarm_dialog_content
                    .setText(R.string.traffic_alarm_dialog_content);
            traffic_alarm_dialog_more_action
                    .setText(R.string.traffic_alarm_dialog_close_gprs);
        }
        traffic_alarm_dialog_close.setOnClickListener(new TrafficAlarmOffListener(this));
        traffic_alarm_dialog_more_action.setOnClickListener(new TrafficAlarmSettingsListener(this));
        traffic_alarm_dialog.setView(traffic_alarm_dialog_view);
        // Cancelling the dialog, for example with the back key, goes to its own listener instead
        // of either button's.
        traffic_alarm_dialog.setOnCancelListener(new TrafficAlarmCancelListener(this));
        return traffic_alarm_dialog.create();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
