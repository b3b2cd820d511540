/*
 * Mutable holder for the builder's settings. apply copies into a controller only the values that
 * were set (non-null, or a non-zero icon), so anything left unset keeps the controller's own
 * default and its section is hidden by setupViews.
 */
package com.jallaren.androidbackup.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertParams {
	/**
	 * Zero stands for no icon, matching the check in apply.
	 */
	public int iconId;
	public String title;
	public View customView;
	public String message;
	public String positiveText;
	public String negativeText;
	public DialogInterface.OnClickListener positiveListener, negativeListener;

	public CharSequence[] items;
	public boolean[] checkedItems;


	public DialogInterface.OnMultiChoiceClickListener multiListener;

	public CharSequence[] singleItems;
	public int singleChecked;
	public DialogInterface.OnClickListener singleListener;

	public final Context context;

	public AlertParams(Context context) {
		this.context = context;
	}


	/**
	 * The listener goes along with its text even when null; AlertController and the click
	 * listeners handle a null listener.
	 */
	public void apply(AlertController alert) {
		if (iconId != 0) {
			alert.setIcon(iconId);
		}

		if (title != null) {
			alert.setTitle(title);
		}

		if (customView != null) {
			alert.setCustomView(customView);
		}

		if (message != null) {
			alert.setMessage(message);
		}

		if (positiveText != null) {
			alert.setPositiveButton(positiveText, positiveListener);
		}

		if (negativeText != null) {
			alert.setNegativeButton(negativeText, negativeListener);
		}

		// checkedItems and multiListener are copied only together with items, never on their own.
		if (items != null) {
			alert.setMultiChoiceItems(items, checkedItems, multiListener);
		}

		if (singleItems != null) {
			alert.setSingleChoiceItems(singleItems, singleChecked, singleListener);
		}
	}
}
