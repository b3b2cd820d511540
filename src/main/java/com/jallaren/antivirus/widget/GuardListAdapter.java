/*
 * Lists the widget's apps with icon, label and a checkbox that shows each app's selected flag. At
 * construction, every app that is neither white-listed nor this app's own package is selected.
 * GuardItemClickListener writes user changes back to the item, and getCheckedApps gathers the
 * selected items. notifyDataSetChanged reloads the list from widget.loadAppList() before
 * redrawing, without recomputing selection.
 */
package com.jallaren.antivirus.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.settings.AppUtils;
import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.whitelist.AvPreferences;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Iterator;

class GuardListAdapter extends BaseAdapter {
	final CurrentNetAppWidget widget;

	public synchronized ArrayList getApps() {
		return apps;
	}

	private LayoutInflater inflater;
	private ArrayList apps;

	private Context context;

	public GuardListAdapter(CurrentNetAppWidget widget, Context ct, ArrayList lst) {
		super();
		this.widget = widget;

		inflater = LayoutInflater.from(ct);

		apps = lst;

		this.context = ct;

		// refresh check state
		refreshCheckStates();
	}

	/**
	 * refresh check state.
	 */
	private void refreshCheckStates() {
		ProcessItem app;
		Iterator iter = apps.iterator();
		while (iter.hasNext()) {
			// An app is selected only when its package is outside the AvPreferences white list and
			// AppUtils.isSamePackage says it is not this app.
			app = (ProcessItem) iter.next();

			// set selected state.
			if (!AvPreferences.isInWhiteList(context, app.packageName) && !AppUtils.isSamePackage(context, app))
				app.selected = true;
			else
				app.selected = false;
		}
	}

	/**
	 * Returns null for a null or empty list; otherwise returns a new list, in list order, of the
	 * items selected for this widget.
	 */
	public synchronized ArrayList getCheckedApps() {
		ArrayList checked = null;

		if (apps == null || getCount() == 0)
			return checked;
		final int length = getCount();

		checked = new ArrayList(length);

		Iterator iter = apps.iterator();
		while (iter.hasNext()) {
			ProcessItem app = (ProcessItem) iter.next();
			if (app.isSelected(this.widget))
				checked.add(app);
		}

		return checked;
	}

	public synchronized ProcessItem getApp(int index) {
		return (ProcessItem) apps.get(index);
	}

	public synchronized int getCount() {
		return apps.size();
	}

	public synchronized Object getItem(int index) {
		return apps.get(index);
	}

	public synchronized long getItemId(int position) {
		return position;
	}

	public View getView(final int index, View convertView, ViewGroup parent) {
		View view;

		GuardItemHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.guardsecondlistitem, null);
			holder = new GuardItemHolder(this);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);

			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.name = (TextView) view.findViewById(R.id.name);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GuardItemHolder) view.getTag();
		}

		ProcessItem app = getApp(index);

		holder.name.setText(app.getLabel(context));

		if (index >= 0 && index < apps.size()
				&& ((ProcessItem) apps.get(index)).uid >= 0) {
			int uid = ((ProcessItem) apps.get(index)).uid;
			Drawable icon = ((ProcessItem) app).getIcon(context);
			// Rows for uid 0, the package "system" or an app without an icon show the generic
			// system name and file icon instead of their own.
			if (uid == 0 || app.packageName.equals("system") || icon == null) {
				holder.name.setText(context
						.getString(R.string.traffic_system_app_name));
				holder.icon.setImageResource(R.drawable.file);
				
			} else {
				holder.icon.setImageDrawable(icon);
				
			}
		}
		
		
		// this app itself is never selected
		if(app.packageName.compareTo("com.nqmobile.antivirus20.retail") == 0)
		{
			app.setSelected(false);
		}
		// The click listener is replaced on each bind, so a recycled row updates the app it now
		// shows rather than an earlier one.
		holder.checkBox.setChecked(app.isSelected(this.widget));
		holder.checkBox.setOnClickListener(new GuardItemClickListener(this,holder,app));
		return view;
	}

	@Override
	public synchronized void notifyDataSetChanged() {
		// Every notify call reloads the list first, so callers cannot redraw without replacing the
		// data.
		apps = widget.loadAppList();
		super.notifyDataSetChanged();
	}
}
