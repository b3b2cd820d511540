/*
 * Feeds the five-row settings list of SoftsecuritySetting, one row per string resource in items,
 * in a fixed order. Each getView call first rechecks membership and, for non-members, forces the
 * virus database update preferences off. It then binds the row from stored preferences, copies
 * what it reads into fields of the shared SoftsecuritySetting, and attaches click listeners that
 * call back into that activity. The enabled state of two rows depends on
 * settings.virusDbAutoUpdate, which only the updatevirus_tip row refreshes.
 */
package com.jallaren.antivirus.softsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.nqmobile.antivirus20.retail.R;

class SettingsAdapter extends BaseAdapter {
    final SoftsecuritySetting settings;

    /**
     * Position i shows items[i]; that string resource id also serves as the row's item id, its
     * view id and the switch key in getView.
     */
    private final int[] items = new int[]{
            R.string.regular_scans_title,
            R.string.security_report_time_Monitoring_off,
            R.string.updatevirus_tip,
            R.string.auto_update_virusdb_only_wifi_title,
            R.string.auto_update_virusdb_success_note
    };

    private LayoutInflater inflater;

    private Context context;
    /**
     * The inflater is built once from this context, and the same context is used for the
     * membership and monitor preference reads.
     */
    public SettingsAdapter(SoftsecuritySetting settings, Context context) {
        this.settings = settings;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not a data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The string resource id is the row id, e.g. position 0 yields
        // R.string.regular_scans_title.
        return this.items[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Non-members have the automatic virus database update options switched off
        this.settings.isMember = MembershipUtil.isMember(context);
        // These writes run on every row bind, so a non-member's stored values are reset each time
        // the list draws.
        if (!this.settings.isMember) {
            this.settings.virusDbSettings.putBoolean(ProtectionPref.auto_update_virusdb_status, false);
            this.settings.virusDbSettings.putInt(ProtectionPref.auto_update_virusdb_only_wifi, 0);
            this.settings.virusDbSettings.putBoolean(ProtectionPref.auto_update_virusdb_success_notify, false);
        }

        SettingItemHolder holder = null;

        // A new row inflates the layout once and keeps a holder in its tag; a recycled row reuses
        // that holder, so each case must set the fields it relies on, or values left by another
        // row remain.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.antivirus_main_setting_item, null);
            holder = new SettingItemHolder(this);
            holder.title = (TextView) convertView.findViewById(R.id.antivirus_main_item_title);
            holder.description = (TextView) convertView.findViewById(R.id.antivirus_main_item_desc);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.antivirus_main_item_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (SettingItemHolder) convertView.getTag();
        }
        convertView.setId(this.items[position]);


        holder.title.setText(this.items[position]);
        switch (this.items[position]) {
            case R.string.regular_scans_title:

                // The period defaults to "7" when unset; "7" shows the default-date text, "0" the
                // never-scan text, and any other value, e.g. "3", is inserted into the
                // regular_scans_date format.
                String scanPeriod = settings.settingsStore.getString(MeterPref.regular_scans, "7");
                if (!scanPeriod.equalsIgnoreCase("0")) {
                    if (scanPeriod.equalsIgnoreCase("7")) {
                        holder.description.setText(settings.getString(R.string.regular_scans_defaultdate));
                    } else {
                        holder.description.setText(settings.getString(R.string.regular_scans_date, scanPeriod));
                    }
                } else {
                    holder.description.setText(settings.getString(R.string.regular_scans_neverscan));
                }
                // This row has no checkbox; INVISIBLE hides it but keeps its space.
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.title.setEnabled(true);
                break;

            case R.string.auto_update_virusdb_only_wifi_title:
                // The stored value 0 means off, 1 and 7 have their own texts, and any other value,
                // e.g. 3 or 14, shows the 3-day text.
                int days = settings.virusDbSettings.getInt(ProtectionPref.auto_update_virusdb_only_wifi, 0);

                if (days == 0) {
                    holder.description.setText(settings.getString(R.string.auto_update_virusdb_only_wifi_close));
                } else if (days == 1) {
                    holder.description.setText(settings.getString(R.string.auto_update_virusdb_only_wifi_1day));
                } else if (days == 7) {
                    holder.description.setText(settings.getString(R.string.auto_update_virusdb_only_wifi_7days));
                } else {
                    holder.description.setText(settings.getString(R.string.auto_update_virusdb_only_wifi_3days));
                }
                // The row is greyed out while auto update is off, using the flag from the
                // updatevirus_tip row's most recent bind.
                holder.title.setEnabled(settings.virusDbAutoUpdate);
                holder.description.setEnabled(settings.virusDbAutoUpdate);
                holder.checkBox.setVisibility(View.INVISIBLE);
                break;

            case R.string.auto_update_virusdb_success_note:
                holder.checkBox.setVisibility(View.VISIBLE);
                // Unset defaults to true; the value read is cached on the activity.
                this.settings.updateSuccessNotify = this.settings.virusDbSettings.getBoolean(ProtectionPref.auto_update_virusdb_success_notify, true);

                if (this.settings.updateSuccessNotify) {
                    holder.description.setText(this.settings.getString(R.string.meter_traffic_alert_summary_on));
                } else {
                    holder.description.setText(this.settings
                            .getString(R.string.meter_traffic_alert_summary_off));
                }
                // A new listener is attached on each bind, replacing whatever an earlier use of
                // this recycled view left.
                holder.checkBox.setOnClickListener(new SecurityTipListener(this));
                holder.title.setEnabled(settings.virusDbAutoUpdate);
                holder.description.setEnabled(settings.virusDbAutoUpdate);
                holder.checkBox.setEnabled(settings.virusDbAutoUpdate);
                holder.checkBox.setChecked(this.settings.updateSuccessNotify);
                // Only this case sets a fixed light grey description colour.
                holder.description.setTextColor(this.settings.getResources().getColor(R.color.nq_color_light_grey));
                break;
            case R.string.updatevirus_tip:
                holder.checkBox.setVisibility(View.VISIBLE);

                // Unset defaults to true; this is the only place in the adapter that refreshes
                // virusDbAutoUpdate from storage.
                this.settings.virusDbAutoUpdate = this.settings.virusDbSettings.getBoolean(ProtectionPref.auto_update_virusdb_status, true);

                if (this.settings.virusDbAutoUpdate) {
                    holder.description.setText(this.settings.getString(R.string.meter_traffic_alert_summary_on));
                } else {
                    holder.description.setText(this.settings
                            .getString(R.string.meter_traffic_alert_summary_off));
                }
                holder.checkBox.setOnClickListener(new FinancialToggleListener(this));
                holder.checkBox.setChecked(this.settings.virusDbAutoUpdate);
                break;

            case R.string.security_report_time_Monitoring_off:
                holder.checkBox.setVisibility(View.VISIBLE);

                // The monitor counts as on while its flag is on or unset.
                this.settings.monitorEnabled = PrefsAccessor.getBoolean(context, MainPref.IsRunMonitor);

                if (this.settings.monitorEnabled) {
                    holder.description.setText(this.settings.getString(R.string.meter_traffic_alert_summary_on));
                } else {
                    holder.description.setText(this.settings
                            .getString(R.string.meter_traffic_alert_summary_off));
                }
                // Clicking calls checkPayment on the activity instead of flipping the flag here.
                holder.checkBox.setOnClickListener(new MonitorToggleListener(this));
                holder.checkBox.setChecked(this.settings.monitorEnabled);
                holder.title.setEnabled(true);
                break;
            default:
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.description.setVisibility(View.GONE);

        }
        return convertView;
    }


}
