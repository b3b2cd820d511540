/*
 * Feeds the settings list. It picks one fixed list of string resource ids by edition and Android
 * version, and each row's title, id and behaviour come from that id. getView binds a recycled row:
 * it reloads the matching switch from stored preferences into the shared setting object, shows an
 * on or off summary, and attaches a listener that calls the matching toggle on that same object.
 * Rows without a switch get a hidden checkbox, and all but one of them also hide the summary.
 */
package com.jallaren.antivirus.softsetting;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.settings.VibratePref;
import com.nqmobile.antivirus20.retail.R;

class SettingsAdapter2 extends BaseAdapter {
    /**
     * Settings screen whose preference stores and cached flags are read here and whose toggle
     * methods the row listeners call.
     */
    final AntiVirusSetting setting;
    /**
     * All twelve rows, including the phone number region row; used for the basic edition below API
     * 19.
     */
    private final int fullItemsRegion[] = new int[] { R.string.status_bar_title,
            R.string.system_setting_auto_start,
            R.string.setting_show_phone_number_region,
            R.string.phonecall_connected_vibrate,
            R.string.setting_prevent_eavesdropping_protection,
            R.string.onekey_optimization_switch,
            R.string.soft_setting_security,
            R.string.soft_settings_antiharass, R.string.soft_setting_lost,
            R.string.soft_setting_net_protect, R.string.meter_activity_title,
            R.string.setting_default };
    /**
     * Same as fullItemsRegion without the region row, eleven rows; used outside the basic edition
     * below API 19.
     */
    private final int itemsNoRegion[] = new int[] { R.string.status_bar_title,
            R.string.system_setting_auto_start,
            R.string.phonecall_connected_vibrate,
            R.string.setting_prevent_eavesdropping_protection,
            R.string.onekey_optimization_switch,
            R.string.soft_setting_security,
            R.string.soft_settings_antiharass, R.string.soft_setting_lost,
            R.string.soft_setting_net_protect, R.string.meter_activity_title,
            R.string.setting_default };
    /**
     * Ten rows for the basic edition from API 19: the region row stays, but the one-key
     * optimisation and anti-harassment rows are dropped.
     */
    private final int itemsSlimRegion[] = new int[] {
            R.string.status_bar_title, R.string.system_setting_auto_start,
            R.string.setting_show_phone_number_region,
            R.string.phonecall_connected_vibrate,
            R.string.setting_prevent_eavesdropping_protection,
            R.string.soft_setting_security, R.string.soft_setting_lost,
            R.string.soft_setting_net_protect, R.string.meter_activity_title,
            R.string.setting_default };
    /**
     * Eight rows from API 19 outside the basic edition; this list also drops the region and call
     * vibrate rows.
     */
    private final int itemsSlim[] = new int[] { R.string.status_bar_title,
            R.string.system_setting_auto_start,
            R.string.setting_prevent_eavesdropping_protection,
            R.string.soft_setting_security, R.string.soft_setting_lost,
            R.string.soft_setting_net_protect, R.string.meter_activity_title,
            R.string.setting_default };

    /**
     * Set once in the constructor; every adapter method indexes into it, so position n always
     * means its nth entry.
     */
    private int visibleItems[] = null;

    private Context context;
    private LayoutInflater inflater;

    public SettingsAdapter2(AntiVirusSetting setting, Context context) {
        this.setting = setting;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        // Edition decides first, and the API check below may replace that choice. Example: a basic
        // edition on API 18 keeps fullItemsRegion with 12 rows, while on API 19 it gets
        // itemsSlimRegion with 10.
        if (AntivirusHelper.isBasicEdition(context)) {
            visibleItems = fullItemsRegion;
        } else {
            visibleItems = itemsNoRegion;
        }

        if (Build.VERSION.SDK_INT >= 19) {
            if (AntivirusHelper.isBasicEdition(context)) {
                visibleItems = itemsSlimRegion;
            } else {
                visibleItems = itemsSlim;
            }
        }
    }

    @Override
    public int getCount() {
        return visibleItems.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not a row object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The row's string resource id doubles as its item id, so a click handler can identify a
        // row without knowing which array is active.
        return visibleItems[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates the row and looks up its child views only for a fresh row; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.antivirus_main_setting_item, null);
            holder = new ViewHolder(this);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.antivirus_main_item_title);
            holder.descView = (TextView) convertView
                    .findViewById(R.id.antivirus_main_item_desc);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.antivirus_main_item_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Gives the row view the same resource id, so the row can also be told apart from its
        // View.
        convertView.setId(visibleItems[position]);
        holder.titleView.setText(visibleItems[position]);

        // Every branch sets the visibility of both the checkbox and the summary, because a
        // recycled row may still carry another row's state.
        switch (visibleItems[position]) {
        case R.string.status_bar_title: {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.descView.setVisibility(View.VISIBLE);
            // Rereads the flag from storage on each bind, defaulting to off, so the cached field
            // and the row follow the stored value.
            setting.statusBarEnabled = setting.protectSettings.getBoolean(
                    MeterPref.status_bar, false);
            if (setting.statusBarEnabled) {
                holder.descView.setText(setting
                        .getString(R.string.meter_traffic_alert_summary_on));

            } else {
                holder.descView.setText(setting
                        .getString(R.string.meter_traffic_alert_summary_off));

            }
            // The listener is set before setChecked. setChecked does not fire click listeners, so
            // binding the row never toggles the option.
            holder.checkBox.setOnClickListener(new StatusBarClickListener(this));
            holder.checkBox.setChecked(setting.statusBarEnabled);
            break;
        }

        case R.string.system_setting_auto_start: {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.descView.setVisibility(View.VISIBLE);
            // Auto-start defaults to on when nothing is stored.
            setting.autoStartProtect = setting.protectSettings.getBoolean(
                    MeterPref.auto_start_protect, true);
            if (setting.autoStartProtect) {
                holder.descView.setText(setting
                        .getString(R.string.meter_traffic_alert_summary_on));

            } else {
                holder.descView.setText(setting
                        .getString(R.string.meter_traffic_alert_summary_off));

            }
            holder.checkBox.setOnClickListener(new AutoStartClickListener(this));
            holder.checkBox.setChecked(setting.autoStartProtect);
            break;
        }

        case R.string.setting_prevent_eavesdropping_protection: {

            holder.descView.setVisibility(View.VISIBLE);
            // Unlike the other switches, this one is not reread from storage; it shows whatever
            // preventEavesdropping currently holds on the setting object.
            if (setting.preventEavesdropping) {
                holder.descView.setText(setting.getString(R.string.meter_traffic_alert_summary_on));
            } else {
                holder.descView.setText(setting.getString(R.string.meter_traffic_alert_summary_off));
            }

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setOnClickListener(new EavesdroppingClickListener(this));
            holder.checkBox.setChecked(setting.preventEavesdropping);
            break;
        }

        case R.string.phonecall_connected_vibrate: {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.descView.setVisibility(View.VISIBLE);
            // Read from the call settings store rather than protectSettings, defaulting to on.
            setting.remoteAnswerVibrate = setting.callSettings.getBoolean(
                    VibratePref.remote_answer_vibrate, true);
            if (setting.remoteAnswerVibrate) {
                holder.descView.setText(setting
                        .getString(R.string.meter_traffic_alert_summary_on));

            } else {
                holder.descView.setText(setting
                        .getString(R.string.meter_traffic_alert_summary_off));

            }
            holder.checkBox.setOnClickListener(new VibrateClickListener(this));
            holder.checkBox.setChecked(setting.remoteAnswerVibrate);
            break;

        }

        case R.string.setting_show_phone_number_region: {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.descView.setVisibility(View.VISIBLE);
            // Region display is kept in the account settings store and defaults to on.
            setting.regionShowState = setting.accountSettings.getBoolean(
                    ProtectionPref.region_show_state, true);
            if (setting.regionShowState) {
                holder.descView.setText(setting
                        .getString(R.string.meter_traffic_alert_summary_on));

            } else {
                holder.descView.setText(setting
                        .getString(R.string.meter_traffic_alert_summary_off));

            }
            holder.checkBox.setOnClickListener(new RegionClickListener(this));
            holder.checkBox.setChecked(setting.regionShowState);

            break;
        }
        case R.string.onekey_optimization_switch: {
            // INVISIBLE rather than GONE keeps the checkbox's space, so this row's text lines up
            // with the rows that have a switch.
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(setting
                    .getString(R.string.onekey_optimization_switch_text));
            break;
        }
        // Any remaining row shows only its title, with no switch and no summary.
        default:
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.descView.setVisibility(View.GONE);
            break;
        }
        return convertView;
    }
}
