/*
 * Collects dialog settings into an AlertParams, then create() builds a CustomAlertDialog with a
 * fixed theme and copies those settings into its controller. Each setter overwrites the previous
 * value and returns the builder for chaining; the int overloads resolve a string resource through
 * the context first.
 */
package com.jallaren.androidbackup.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.jallaren.androidbackup.StyleRes;

public class AlertDialogBuilder {
	private final Context context;
	private AlertParams params;

	public AlertDialogBuilder(Context context) {
		this.context = context;
		this.params = new AlertParams(context);
	}

	public CustomAlertDialog create() {
		// The dialog's constructor creates its controller; apply must fill it before show, because
		// the dialog's onCreate runs setupViews on those fields.
		CustomAlertDialog dialog = new CustomAlertDialog(this.context, StyleRes.a);
		params.apply(dialog.controller);
		// Each call builds a fresh dialog from the same params, so one builder can produce several
		// identical dialogs.
		return dialog;
	}

	public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
		params.singleItems = items;
		params.singleChecked = checkedItem;
		params.singleListener = listener;
		return this;
	}

	public AlertDialogBuilder setCustomView(View customView) {
		params.customView = customView;
		return this;
	}

	public AlertDialogBuilder setMessage(String message) {
		params.message = message;
		return this;
	}

	public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		params.positiveText = text;
		params.positiveListener = listener;
		return this;
	}

	public AlertDialogBuilder setIcon(int iconId) {
		params.iconId = iconId;
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		// getText returns a CharSequence, cast here to the String type the params field holds.
		params.positiveText = (String) context.getText(textId);
		params.positiveListener = listener;
		return this;
	}

	public AlertDialogBuilder setMessage(int textId) {
		params.message = (String) context.getText(textId);
		return this;
	}
	public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		params.negativeText = (String) context.getText(textId);
		params.negativeListener = listener;
		return this;
	}

	public AlertDialogBuilder setTitle(String title) {
		params.title = title;
		return this;
	}

	public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		params.negativeText = text;
		params.negativeListener = listener;
		return this;
	}

	public AlertDialogBuilder setTitle(int textId) {
		params.title = (String) context.getText(textId);
		return this;
	}

}
