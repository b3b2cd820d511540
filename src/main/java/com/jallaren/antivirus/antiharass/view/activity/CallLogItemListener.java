package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nqmobile.antivirus20.retail.R;

/**
 * Keeps the add button's label and state in step with the number of checked call-log rows.
 */
class CallLogItemListener implements AdapterView.OnItemClickListener {
	final AddFromCallLogActivity activity;

	CallLogItemListener(final AddFromCallLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Recounted on every click rather than tracked, so the label cannot drift from the checked
		// rows. With 3 rows checked it reads the add text followed by (3).
		int count = activity.countChecked();
		if (count > 0) {
			activity.addButton.setEnabled(true);
			activity.addButton.setText(activity.getString(R.string.antiharass_add) + "(" + count + ")");
			activity.addButton.setTextColor(activity.getResources().getColor(R.color.nq_color_purple));
		} else {
			activity.addButton.setText(R.string.antiharass_add);
			activity.addButton.setTextColor(activity.getResources().getColor(R.color.nq_color_text_disable));
			activity.addButton.setEnabled(false);
		}
	}
}
