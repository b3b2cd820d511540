/*
 * Row-tap handler for the multi-choice list built by AlertController.
 */
package com.jallaren.androidbackup.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;

import com.jallaren.androidbackup.IdRes;

class ChoiceItemClickListener implements OnItemClickListener {

	/*只是在多选dialog上*/
	final AlertController owner;

	ChoiceItemClickListener(AlertController controller) {
		this.owner = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		CheckBox mCheckbox = (CheckBox) view.findViewById(IdRes.as);
		// Toggled before the callback, so isChecked() hands the listener the state after the tap,
		// not before.
		mCheckbox.toggle();
		owner.multiListener.onClick(owner.dialog, pos, mCheckbox.isChecked());
	}
}
