/*
 * Options dialog with a title, a message, a checkable list from a string-array resource, an
 * optional check row and confirm/cancel buttons. The constructor only stores resource ids, the
 * selection array and the callbacks; views are looked up and wired in onCreate, so adapter and
 * checkIcon stay null until the dialog is first shown. The selected array is shared with the
 * caller: OptionItemClickListener edits it in place and the confirm callback receives that same
 * array. The separate listener classes act on the dialog through its package-private fields.
 */
package com.jallaren.androidbackup.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.androidbackup.DrawableRes;
import com.jallaren.androidbackup.IdRes;
import com.jallaren.androidbackup.LayoutRes;
import com.jallaren.androidbackup.StringResources;

public class OptionsDialog extends Dialog implements DialogInterface {

	private LinearLayout checkRowLayout;
	private TextView messageView;
	private TextView titleView;
	private ListView listView;
	private Button confirmButton;
	private Button cancelButton;
	private LinearLayout checkRow;
	Context context;

	/**
	 * Starts false and is flipped only by CheckToggleClickListener; the confirm callback reports
	 * it.
	 */
	public boolean checked;
	/**
	 * Indexed by list position in OptionItemClickListener, so it needs at least one entry per
	 * string in the array resource.
	 */
	boolean[] selected;
	ConfirmCallback confirmCallback;
	/**
	 * Always called with false and null, whatever was selected.
	 */
	ConfirmCallback cancelCallback;
	CheckableListAdapter adapter;
	ImageView checkIcon;

	private boolean showCheckRow;
	private int messageRes;
	private int titleRes;
	private int listRes;
	/**
	 * Built in a field initializer; safe before the constructor body because the listener only
	 * stores the reference.
	 */
	private AdapterView.OnItemClickListener itemListener = new OptionItemClickListener(this);

	public OptionsDialog(Context context, boolean showCheckRow, int titleResId, int arrayRes, boolean selected[], int messageRes, ConfirmCallback confirmCallback, ConfirmCallback cancelCallback) {
		super(context);
		this.context = context;
		this.showCheckRow = showCheckRow;
		this.titleRes = titleResId;
		this.listRes = arrayRes;
		this.messageRes = messageRes;
		this.selected = selected;

		this.confirmCallback = confirmCallback;
		this.cancelCallback = cancelCallback;
	}

	/**
	 * Shows a separate CustomAlertDialog over this one, called from OptionItemClickListener for
	 * the blocked rows: its positive button starts an activity, and its negative closes only the
	 * prompt.
	 */
	final void showConfirmDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this.context);
		builder.setIcon(DrawableRes.j);
		builder.setTitle(this.context.getResources().getString(StringResources.aD));
		builder.setMessage(this.context.getResources().getString(StringResources.J));
		builder.setPositiveButton(this.context.getResources().getString(StringResources.aG), new LoginClickListener(this));
		builder.setNegativeButton(this.context.getResources().getString(StringResources.j), new DismissClickListener(this));
		builder.create().show();
	}

	/**
	 * Must run after setContentView; before that every findViewById here returns null.
	 */
	private void initViews(boolean showCheckRow) {

		this.checkRowLayout = (LinearLayout) this.findViewById(IdRes.aX);
		this.messageView = (TextView) this.findViewById(IdRes.aY);
		this.titleView = (TextView) this.findViewById(IdRes.aa);
		this.listView = (ListView) this.findViewById(IdRes.av);
		this.confirmButton = (Button) this.findViewById(IdRes.aE);
		this.cancelButton = (Button) this.findViewById(IdRes.ax);
		// Looks up the same id as checkRowLayout, so both fields are one view: hiding checkRow
		// also hides the row that toggles the check.
		this.checkRow = (LinearLayout) this.findViewById(IdRes.aX);

		if (!showCheckRow) {
			this.checkRow.setVisibility(View.GONE);
		}
		// setText(int) resolves the resource id, so titleRes and messageRes must be valid string
		// resources.
		this.titleView.setText(titleRes);
		this.messageView.setText(messageRes);
		this.checkIcon = (ImageView) this.findViewById(IdRes.aW);

		this.confirmButton.setOnClickListener(new ConfirmClickListener(this));

		this.cancelButton.setOnClickListener(new CancelClickListener(this));

		listView.setOnItemClickListener(itemListener);

		this.checkRowLayout.setOnClickListener(new CheckToggleClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, since window features cannot be
		// requested once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(LayoutRes.h);

		initViews(this.showCheckRow);

		// listRes must name a string array; its length sets the number of rows.
		String[] items = context.getResources().getStringArray(listRes);
		// Receives selected by reference, so row taps that update the array and the adapter's view
		// of it stay in step through setChecked.
		adapter = new CheckableListAdapter(context, items, selected);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
