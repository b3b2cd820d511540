/*
 * Shows a list of strings as a drop-down popup under an anchor view. The most recent popup is kept
 * in the static field popup, which BackKeyListener and DismissTask read to close it. Each
 * showListPopup call replaces that field, so dismissDelayed acts on whichever popup was shown
 * last.
 */
package com.jallaren.androidbackup.codec;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.jallaren.androidbackup.DrawableRes;
import com.jallaren.androidbackup.IdRes;
import com.jallaren.androidbackup.LayoutRes;

public class PopupHelper {
	/**
	 * Shared with BackKeyListener and DismissTask in this package; null until the first popup is
	 * shown.
	 */
	static PopupWindow popup;

	public static PopupWindow showListPopup(Activity context,
			String[] listString, OnItemClickListener clickListener, View v,
			OnDismissListener dismissListener) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				LayoutRes.popupListItem, listString);
		LayoutInflater layoutInflater = context.getLayoutInflater();
		View popupLayout = layoutInflater.inflate(LayoutRes.popupList, null);

		ListView listView = (ListView) popupLayout
				.findViewById(IdRes.popupListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickListener);
		// 200dp wide; -2 is the layout constant for wrap-content height.
		popup = new PopupWindow(popupLayout, dpToPx(context, 200), -2);
		Drawable bg = context.getResources().getDrawable(DrawableRes.popupBackground);
		popup.setBackgroundDrawable(bg);
		popup.update();
		popup.setFocusable(true);
		// Being focusable and outside-touchable lets a tap outside the window dismiss it.
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(v, 0, 0);

		// The layout must be focusable in touch mode to receive key events for BackKeyListener.
		popupLayout.setFocusableInTouchMode(true);
		popupLayout.setOnKeyListener(new BackKeyListener(popup));
		popup.setOnDismissListener(dismissListener);
		return popup;
	}

	public static void dismissDelayed() {
		// The Handler binds to the calling thread's Looper, so this needs a thread with one, such
		// as the UI thread; the popup closes after 250 ms.
		new Handler().postDelayed(new DismissTask(), 250L);
	}

	/**
	 * Rounds to the nearest pixel: 200dp at density 1.5 gives 200*1.5+0.5 = 300.5, truncated to
	 * 300.
	 */
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

}
