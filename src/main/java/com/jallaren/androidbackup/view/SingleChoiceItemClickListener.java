/*
 * Row-tap handler for the single-choice list: moves the adapter's mark to the tapped row, then
 * reports its position to singleListener.
 */
package com.jallaren.androidbackup.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class SingleChoiceItemClickListener implements OnItemClickListener {

	final AlertController alertController;
	final SingleChoiceAdapter adapter;

	SingleChoiceItemClickListener(AlertController controller, SingleChoiceAdapter cAdapter) {
		this.alertController = controller;
		this.adapter = cAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		adapter.setCheckedPosition(pos);
		// Nothing dismisses here, so the dialog stays open after a pick unless the listener closes
		// it.
		alertController.singleListener.onClick(alertController.dialog, pos);
	}
}
