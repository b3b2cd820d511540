/*
 * Builds the rows of the anti-lost settings list from stored preferences, and rereads them on each
 * getView call so that notifyDataSetChanged is enough to redraw. Row 0 holds the on/off checkbox.
 * Rows 1 and 2 show whether the number and the message are set. Row 3 holds the
 * uninstall-protection checkbox. Rows 1 to 3 are disabled and greyed while the running flag is
 * false. Checkbox taps go back to the owning screen through the two click-listener classes.
 */
package com.jallaren.antivirus.softsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.nqmobile.antivirus20.retail.R;

class AntiLostSettingAdapter extends BaseAdapter {
	/**
	 * Owning screen: it supplies menuTextIds, the resources for colours, the preference instance
	 * and the target of both checkbox listeners.
	 */
	final AntiLostSetting setting;

	private LayoutInflater inflater;

	private Context context;

	public AntiLostSettingAdapter(AntiLostSetting providerSetting,
			Context mContext) {
		setting = providerSetting;
		this.context = mContext;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return setting.menuTextIds.length;
	}

	/**
	 * Rows are identified by position alone; their content is built in getView, not from an item
	 * object.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup container) {
		AntiLostItemHolder holder = null;
		// Holder reuse: a new row is inflated and its three views are cached in the tag once, and
		// recycled rows take the cached views back.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.antilost_soft_setting_item, null);
			holder = new AntiLostItemHolder(setting);
			holder.title = (TextView) convertView
					.findViewById(R.id.antilost_setting_item_title);
			holder.description = (TextView) convertView
					.findViewById(R.id.antilost_setting_item_desc);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.antilost_setting_item_check);
			convertView.setTag(holder);
		} else {
			holder = (AntiLostItemHolder) convertView.getTag();
		}

		// A recycled row keeps whatever state another position left in it, which is why each
		// numbered case sets the checkbox visibility and title colour explicitly.
		holder.title.setText(setting.menuTextIds[position]);
		final PreferenceStore antilostPrefs = PrefsManager.getInstance(setting).antilostPrefs;
		// Read on every call, so a row shows the current values right after a preference write and
		// notifyDataSetChanged.
		String strsecurityNum = antilostPrefs.readString(AppStatePref.securitynum);
		boolean runningState = antilostPrefs.getBoolean(AppStatePref.running, false);

		switch (position) {
		case 0:
			holder.title.setEnabled(true);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setEnabled(true);
			if (runningState) {
				holder.description.setText(R.string.label_start);
				holder.description
						.setTextColor(setting.getResources()
								.getColor(R.color.nq_color_light_grey));
				holder.title
						.setTextColor(setting.getResources()
								.getColor(R.color.plix_black));
			} else {
				holder.description.setText(R.string.label_close);
				// Opaque red in ARGB, marking protection as off.
				holder.description.setTextColor(0xffff0000);
				holder.title
						.setTextColor(setting.getResources()
								.getColor(R.color.plix_black));
			}

			// Each call installs a new listener, which replaces any earlier one on a recycled
			// checkbox.
			holder.checkBox.setOnClickListener(new AntiLostToggleClickListener(this));
			holder.checkBox.setChecked(runningState);
			break;
		case 1:
			// A null number, or one of four characters or fewer, shows as unset instead of masked.
			if (strsecurityNum == null || strsecurityNum.length() <= 4) {
				holder.description.setText(R.string.label_unset);
			} else {
				// Mask the middle digits of the security number
				String num = strsecurityNum.toString();
				char[] pone = num.toCharArray();
				// Keeps the first three characters and the last one: 12345678 has indices 3 to 6
				// replaced and becomes 123****8, and a five-character 12345 becomes 123*5.
				for (int i = 3; i < num.length() - 1; i++) {
					pone[i] = '*';
				}
				String string = new String(pone);
				holder.description.setText(string);
			}
			if (runningState) {
				holder.title.setEnabled(true);
				holder.description.setEnabled(true);
				holder.title
						.setTextColor(setting.getResources()
								.getColor(R.color.plix_black));
			} else {
				holder.title.setEnabled(false);
				holder.description.setEnabled(false);
				holder.title
						.setTextColor(setting.getResources()
								.getColor(R.color.nq_color_light_grey));
			}
			holder.checkBox.setVisibility(View.GONE);
			break;
		case 2:
			final String message = antilostPrefs.getString(AppStatePref.antilost_message_name);
			if (message == null || message.length() <= 0) {
				holder.description.setText(R.string.label_unset);
			} else {
				holder.description.setText(R.string.label_set);
			}
			holder.checkBox.setVisibility(View.GONE);
			if (runningState) {
				holder.title.setEnabled(true);
				holder.description.setEnabled(true);
				holder.title
						.setTextColor(setting.getResources()
								.getColor(R.color.plix_black));
			} else {
				holder.title.setEnabled(false);
				holder.description.setEnabled(false);
				holder.title
						.setTextColor(setting.getResources()
								.getColor(R.color.nq_color_light_grey));
			}
			break;
		case 3:
			// This flag comes from settingPrefs through the adapter's context, not from the
			// anti-lost store used by the other rows.
			boolean isSelect = PrefsManager.getInstance(context).settingPrefs.getBoolean(
					ProtectionPref.isuninstallprotectstrengthenon, false);
			holder.checkBox.setChecked(isSelect);
			holder.checkBox.setVisibility(View.VISIBLE);
			// Title and description for this row are set here instead of being taken from
			// menuTextIds.
			holder.title.setText(R.string.uninstall_protect_strengthen);
			holder.description
					.setText(R.string.must_input_password_for_uninstall);
			holder.description.setVisibility(View.VISIBLE);
			if (runningState) {
				holder.title.setEnabled(true);
				holder.description.setEnabled(true);
				holder.description
						.setTextColor(setting.getResources()
								.getColor(R.color.nq_color_light_grey));
				holder.checkBox.setEnabled(true);
				holder.title
						.setTextColor(setting.getResources()
								.getColor(R.color.plix_black));
			} else {
				holder.title.setEnabled(false);
				holder.description.setEnabled(false);
				holder.title
						.setTextColor(setting.getResources()
								.getColor(R.color.nq_color_light_grey));
				holder.description
						.setTextColor(setting.getResources()
								.getColor(R.color.nq_color_light_grey));
				holder.checkBox.setEnabled(false);
			}
			holder.checkBox.setOnClickListener(new AntiLostPasswordClickListener(this));
			break;
		default:
			holder.checkBox.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}
}
