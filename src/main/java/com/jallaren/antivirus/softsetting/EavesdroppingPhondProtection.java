/*
 * Shows a single on/off switch for eavesdropping protection; the state is kept as
 * prevent_eavesdropping_protection in settingPrefs and copied into the protectionEnabled field.
 * onCreate forces the flag off for non-members and attaches the switch listener, and onResume
 * reloads the flag and redraws the panel. checkPayment handles a switch press: it shows a
 * membership guide, shows a confirm-to-close dialog, or turns protection on. refreshSwitchView
 * draws the whole panel from protectionEnabled, including how many days protection has been on,
 * using a start time kept in a separate store.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.EavesdropPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class EavesdroppingPhondProtection extends BaseActivity implements
        View.OnClickListener {

    /**
     * Attached to the switch button in onCreate; it is built at construction and given this
     * activity.
     */
    private View.OnClickListener switchClickListener = new ProtectionClickListener(
            this);

    /**
     * refreshSwitchView draws only from this field, so it must be updated before each redraw.
     */
    boolean protectionEnabled;

    PreferenceStore settings;

    /**
     * Re-reads the flag, counting a missing key as on, logs the click and shows an ActivityHolder
     * message. A non-member with protection off then gets the membership guide. Protection that is
     * on gets a dialog with a close button, whose listeners handle the change. A member with
     * protection off has it turned on at once, the start time saved and the view redrawn.
     */
    final void checkPayment() {
        protectionEnabled = settings.getBoolean(
                ProtectionPref.prevent_eavesdropping_protection, true);
        LogUtil.log(LogEvents.PREVENT_EAVESDROPPING_CLICK);
        ActivityHolder.showMessage(this, "1319");
        if (!MembershipUtil.isMember(this) && !protectionEnabled) {
            AlertDialog.Builder builder = DialogUtil
                    .createBuilder(EavesdroppingPhondProtection.this);
            builder.setTitle(getString(R.string.title_warm_reminder));
            builder
                    .setMessage(getString(R.string.setting_financial_security_protection_guidetomember_desc));
            builder.setPositiveButton(
                    getString(R.string.label_view_detail),
                    new CallConfirmListener(EavesdroppingPhondProtection.this));
            builder.setNegativeButton(getString(R.string.label_cancel),
                    new CallCancelListener(EavesdroppingPhondProtection.this));
            builder.setOnCancelListener(new DialogDismissListener(
                    EavesdroppingPhondProtection.this));
            builder.show();
        } else if (protectionEnabled) {
            DialogInterface.OnClickListener confirmClickListener = new EavesdroppingToggleListener(
                    this);
            DialogInterface.OnClickListener cancelClickListener = new PhoneProtectionDialogListener(
                    this);

            String tipMessage = getResources().getString(
                    R.string.setting_prevent_eavesdropping_protection_tip);

            int title = R.string.setting_tip;

            DialogUtil.showStringConfirmDialog(EavesdroppingPhondProtection.this,
                    tipMessage, title, R.string.label_close,
                    R.string.label_cancel, confirmClickListener,
                    cancelClickListener);
        } else if (!protectionEnabled && MembershipUtil.isMember(this)) {
            // user is member and want to turn protection on
            protectionEnabled = !protectionEnabled;
            settings.putBoolean(ProtectionPref.prevent_eavesdropping_protection, true);
            AntivirusHelper.saveEavesdroppingStartTime(this);
            refreshSwitchView();
        }
    }

    final void refreshSwitchView() {
        final LinearLayout content = (LinearLayout) findViewById(R.id.layout_id);
        TextView switchDesc = (TextView) findViewById(R.id.switch_desc);
        LinearLayout switchButton = (LinearLayout) findViewById(R.id.switch_button);
        TextView switchBtText = (TextView) findViewById(R.id.switch_bt_text);
        ImageView switchIcon = (ImageView) findViewById(R.id.switch_icon);
        TextView switchState = (TextView) findViewById(R.id.switch_state);

        if (protectionEnabled) {
            content.setBackgroundResource(R.color.nq_color_white);
            switchButton
                    .setBackgroundResource(R.drawable.button_white_circle_sel);
            switchBtText.setText(R.string.label_close);
            switchBtText.setTextColor(getResources().getColor(
                    R.color.nq_color_purple));

            String dateString = getString(R.string.prevent_eavesdropping_protection_dates);
            PrefsManager pm = PrefsManager
                    .getInstance(EavesdroppingPhondProtection.this);
            // The start time is read from eavesdropPrefs, not from settingPrefs where the on/off
            // flag is kept.
            long startTime = pm.eavesdropPrefs.getLong(
                    EavesdropPref.eavesdropping_protection_start_time, System
                            .currentTimeMillis());
            // whole days since protection was turned on
            int showDates = (int) ((System.currentTimeMillis() - startTime) / 86400000L);
            switchDesc.setText(Html.fromHtml(String.format(
                    dateString,
                    showDates < 0 ? 1 : ++showDates)));
            switchIcon.setImageResource(R.drawable.switch_open);
            switchState.setText(R.string.meter_traffic_alert_summary_on);
            switchState.setTextColor(getResources().getColor(
                    R.color.nq_color_stateopen_txt));
            switchDesc.setTextColor(getResources().getColor(
                    R.color.nq_color_swtichclose_txt));
            // The state is logged on every redraw, including each onResume, not only when it
            // changes.
            LogUtil.log(LogEvents.PREVENT_EAVESDROPPING_STATE, "1");
        } else {
            content.setBackgroundResource(R.color.nq_color_switchclose_bg);
            switchButton
                    .setBackgroundResource(R.drawable.button_yellow_circle_sel);
            switchBtText.setText(R.string.label_start);
            switchBtText.setTextColor(getResources().getColor(
                    R.color.nq_color_dark_grey));
            switchDesc.setText(R.string.prevent_eavesdropping_protection_desc);
            switchIcon.setImageResource(R.drawable.switch_close);
            switchState.setText(R.string.un_opened);
            switchState
                    .setTextColor(getResources()
                            .getColor(R.color.nq_color_swtichopen_txt));
            switchDesc
                    .setTextColor(getResources().getColor(
                            R.color.nq_color_swtichopen_txt));
            LogUtil.log(LogEvents.PREVENT_EAVESDROPPING_STATE, "0");
        }

    }

    /**
     * Only switch_button leads to checkPayment; clicks on any other id are ignored.
     */
    public void onClick(View v) {
        final int itemId = v.getId();
        switch (itemId) {
        case R.id.switch_button:
            checkPayment();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.prevent_eavesdropping_protection);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TextView title = (TextView) findViewById(R.id.activity_name);
        
        PrefsManager pm = PrefsManager
                .getInstance(EavesdroppingPhondProtection.this);
        settings = pm.settingPrefs;
        // Non-members are forced off before the first read, so the default of true applies only to
        // members who have no stored value.
        if (!MembershipUtil.isMember(this)) {
            settings.putBoolean(ProtectionPref.prevent_eavesdropping_protection, false);
        }

        protectionEnabled = settings.getBoolean(
                ProtectionPref.prevent_eavesdropping_protection, true);

        title.setText(R.string.setting_prevent_eavesdropping_protection);

        LinearLayout switchButton = (LinearLayout) findViewById(R.id.switch_button);
        switchButton.setOnClickListener(switchClickListener);
    }

    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so that the switch matches the stored flag before the panel is
        // redrawn.
        protectionEnabled = settings.getBoolean(
                ProtectionPref.prevent_eavesdropping_protection, true);
        refreshSwitchView();
    }
}
