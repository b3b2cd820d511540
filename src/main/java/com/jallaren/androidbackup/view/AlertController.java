/*
 * Builds a dialog's content view from a layout inflated in the constructor. The setters only store
 * an icon, a title, a message or custom view, two buttons and a multi-choice or single-choice
 * list; setupViews must run after them, and it shows or hides each section by whether its value
 * was set. Buttons and list rows get listener objects that read back this controller's
 * package-private listener fields and its dialog, so callbacks always receive the dialog given at
 * construction.
 */
package com.jallaren.androidbackup.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.androidbackup.IdRes;
import com.jallaren.androidbackup.LayoutRes;

public class AlertController {
	private final Context context;
	/**
	 * Passed to every user callback and dismissed by the button listeners; package-private so
	 * those listener classes can reach it.
	 */
	final DialogInterface dialog;
	/**
	 * Filled by setupViews and then used as the dialog's whole content view, so it must not be
	 * attached anywhere else first.
	 */
	public View view;

	public AlertController(Context context, DialogInterface dialog) {
		this.context = context;
		this.dialog = dialog;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = inflater.inflate(LayoutRes.l, null);
	}

	/**
	 * Zero means no icon, and setupViews then hides the icon view entirely.
	 */
	private int iconResId;
	private String title;
	private View customView;
	private String message;
	private String positiveText;
	private String negativeText;

	DialogInterface.OnClickListener positiveListener, negativeListener;


	private CharSequence[] items;
	private boolean[] checkedItems;
	DialogInterface.OnMultiChoiceClickListener multiListener;

	private CharSequence[] singleItems;
	/**
	 * Row index that gets the checked drawable in SingleChoiceAdapter; an index outside the list
	 * marks no row.
	 */
	private int singleChecked;
	DialogInterface.OnClickListener singleListener;

	/**
	 * Reads each field once, so a setter called after this has no visible effect unless setupViews
	 * runs again.
	 */
	public void setupViews() {
		// 初始化Icon
		if (iconResId != 0) {
			((ImageView) view.findViewById(IdRes.Z)).setBackgroundResource(iconResId);
		} else {
			view.findViewById(IdRes.Z).setVisibility(View.GONE);
		}

		// 初始化Title
		if (title != null) {
			((TextView) view.findViewById(IdRes.bn)).setText(title);
		} else {
			((LinearLayout) view.findViewById(IdRes.bo)).setVisibility(View.GONE);
		}

		// 初始化PostiveButton
		if (positiveText != null) {
			((Button) view.findViewById(IdRes.aD)).setText(positiveText);
			// The positive button gets a handler only when a listener exists, so text without a
			// listener shows a button that does nothing on tap; the negative button below always
			// gets one because NegativeClickListener dismisses even when its callback is null.
			if (positiveListener != null) {
				((Button) view.findViewById(IdRes.aD)).setOnClickListener(new PositiveClickListener(this));
			}
		} else {
			view.findViewById(IdRes.aD).setVisibility(View.GONE);
		}

		// 初始化NegativeButton
		if (negativeText != null) {
			((Button) view.findViewById(IdRes.aw)).setText(negativeText);
			((Button) view.findViewById(IdRes.aw)).setOnClickListener(new NegativeClickListener(this));
		} else {
			view.findViewById(IdRes.aw).setVisibility(View.GONE);
		}

		// 没有Button，隐藏Button显示区域MessageButtons
		if (positiveText == null && negativeText == null) {
			((LinearLayout) view.findViewById(IdRes.m)).setVisibility(View.GONE);
		}

		// 初始化Message
		if (message != null) {
			((TextView) view.findViewById(IdRes.ao)).setText(message);
		} else if (customView != null) {
			((LinearLayout) view.findViewById(IdRes.U)).removeAllViews();
			((LinearLayout) view.findViewById(IdRes.U)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// The content area is hidden only when both are null; if both were set, the message branch
		// above ran and the custom view was never added.
		if (message == null && customView == null) {
			((LinearLayout) view.findViewById(IdRes.U)).setVisibility(View.GONE);
		}

		LinearLayout layout = (LinearLayout) view.findViewById(IdRes.ar);
		if (items != null) {
			ListView listView = (ListView) layout.findViewById(IdRes.at);
			// The adapter reads checkedItems[pos] for each row, so that array must be at least as
			// long as items.
			MultiChoiceAdapter adapter = new MultiChoiceAdapter(this, context, items, checkedItems);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ChoiceItemClickListener(this));
		} else {
			layout.setVisibility(View.GONE);
		}

		// The variable is reused for the single-choice section; both lists can be visible at once
		// if both were set.
		layout = (LinearLayout) view.findViewById(IdRes.bd);
		if (singleItems != null) {
			ListView listView = (ListView) layout.findViewById(IdRes.bf);
			SingleChoiceAdapter adapter = new SingleChoiceAdapter(this, context, singleItems, singleChecked);
			listView.setAdapter(adapter);
			// The same adapter instance goes to the listener so a tap can move the checked mark in
			// the rows already on screen.
			listView.setOnItemClickListener(new SingleChoiceItemClickListener(this, adapter));
		} else {
			layout.setVisibility(View.GONE);
		}
	}


	public void setIcon(int iconId) {
		this.iconResId = iconId;
	}

	public void setCustomView(View customView) {
		this.customView = customView;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
	}

	public void setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
		this.singleItems = items;
		this.singleChecked = checkedItem;
		this.singleListener = listener;
	}


	public void setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
		this.items = items;
		this.checkedItems = checkedItems;
		this.multiListener = listener;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
	}

}
