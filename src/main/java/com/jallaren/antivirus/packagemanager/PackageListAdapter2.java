/*
 * Backs the autoboot list view with the AppInfo entries prepared by AutobootListLoader and renders
 * each row's name, icon, security status and rating. Each row's look comes from fields the loader
 * filled in. Installer marks a dangerous row, label feeds the rating and decides whether the
 * detail layout shows, fingerprint is the status text and versionName carries the risk level. The
 * list passed in is kept by reference, so removals here change that same list object. Each row's
 * uninstall icon gets an UninstallClickListener bound to that row's entry.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallaren.antivirus.whitelist.AppInfo;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

/**
 * Adapter for the auto-boot application list.
 */
public class PackageListAdapter2 extends BaseAdapter {
	final PackageAutobootActivity activity;
	private LayoutInflater inflater;
	/**
	 * This is the same list object as the appList given to the constructor. getCount, getItem and
	 * getEntry read it live.
	 */
	private ArrayList items;
	Context context;

	PackageManager packageManager;

	/**
	 * context is typed Object and cast to Context, so passing anything else fails here with
	 * ClassCastException.
	 */
	public PackageListAdapter2(PackageAutobootActivity activity, Object context, ArrayList appList) {
		super();
		this.activity = activity;
		items = appList;
		this.context = (Context)context;
		packageManager = this.context.getPackageManager();
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Accessors that touch items are synchronized on the adapter, so a removal cannot run in the
	 * middle of another synchronized read of the list.
	 */
	public synchronized AppInfo getEntry(int position) {
		return (AppInfo)items.get(position);
	}

	/**
	 * Removes without notifying; the caller must call notifyDataSetChanged itself, as
	 * UninstallTask does.
	 */
	public void removeEntry(AppInfo entry) {
		removeEntryAndNotify(entry, false);
	}

	public synchronized void removeEntryAndNotify(AppInfo entry, boolean notify) {
		// ArrayList.remove(Object) matches by equals and leaves the list unchanged when nothing
		// matches.
		items.remove(entry);
		if (notify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public synchronized int getCount() {
		return items.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public synchronized long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		// A row is inflated and its child views cached in a ViewHolder2 tag only on first use. A
		// recycled convertView reuses that holder, so every view state below must be set again for
		// each row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.package_autoboot_item, null);
			holder = new ViewHolder2(this);
			holder.recycleIcon = (ImageView)convertView.findViewById(R.id.package_recycle);
			holder.packageIcon = (ImageView)convertView.findViewById(R.id.package_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.package_name);
			holder.securityIcon = (ImageView)convertView.findViewById(R.id.security_icon_sign);
			holder.securityView = (TextView)convertView.findViewById(R.id.package_security);
			holder.ratingBar = (RatingBar)convertView.findViewById(R.id.apk_list_ratingbar);
			holder.ratingLayout = convertView.findViewById(R.id.ratingbar_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2)convertView.getTag();
		}

		// The detail layout is not cached in the holder, so it is looked up on every call.
		View reportLayout = convertView.findViewById(R.id.pkg_detail_layout);
		AppInfo entry = getEntry(position);
		holder.nameView.setText(entry.getApplicationInfo().loadLabel(packageManager));
		holder.packageIcon.setImageDrawable(entry.getApplicationInfo().loadIcon(
				packageManager));
		// The icon and rating are made visible first because a recycled row may have hidden them;
		// the branches below hide them again where needed.
		holder.securityIcon.setVisibility(View.VISIBLE);
		holder.ratingLayout.setVisibility(View.VISIBLE);
		// The detail layout appears only for flagged entries whose label is non-null.
		if (entry.flagged && entry.getLabel() != null) {
			reportLayout.setVisibility(View.VISIBLE);
		} else {
			reportLayout.setVisibility(View.GONE);
		}

		// An installer name, which the loader sets only for entries the helper matched, takes
		// precedence: the row shows the danger icon, the name in red and no rating.
		if (null != entry.getInstaller()) {
			holder.securityIcon.setImageResource(R.drawable.scan_danger_sign);
			holder.securityView.setText(entry.getInstaller());
			holder.securityView.setTextColor(context.getResources().getColor(
					R.color.security_report_red));
			holder.ratingLayout.setVisibility(View.GONE);
		} else {
			if (entry.getLabel() != null) {
				// The label is parsed as a number for the rating; after a cloud result it holds
				// the vendor string, and a value that is not numeric shows a zero rating.
				try {
					holder.ratingBar.setRating(Float.parseFloat(entry.getLabel()));
				} catch (NumberFormatException e) {
					holder.ratingBar.setRating(0f);
				}
			} else {
				holder.ratingBar.setRating(Float.parseFloat("0"));
			}
			// A flagged entry with a fingerprint shows it in green by default. versionName, which
			// holds the cloud risk level, then picks the icon and may recolour the text and hide
			// the rating.
			if (entry.flagged) {
				if (entry.getFingerprint() != null) {
					holder.securityIcon.setVisibility(View.VISIBLE);
					holder.ratingLayout.setVisibility(View.VISIBLE);
					holder.securityView.setText(entry.getFingerprint());
					holder.securityView.setTextColor(context.getResources().getColor(
							R.color.security_report_green));
					// "50" keeps the green text and the rating, with the safe icon. "10" switches
					// to the danger icon in red. "20" and "30" both use the unknown icon in
					// yellow, and all three of these last cases hide the rating.
					if ("50".equals(entry.getVersionName())) {
						holder.securityIcon.setImageResource(R.drawable.scan_safe_sign);
					} else if ("10".equals(entry.getVersionName())) {
						holder.securityIcon.setImageResource(R.drawable.scan_danger_sign);
						holder.securityView.setTextColor(context.getResources().getColor(
								R.color.security_report_red));
						holder.ratingLayout.setVisibility(View.GONE);
					} else if ("20".equals(entry.getVersionName())) {
						holder.securityIcon.setImageResource(R.drawable.scan_unkown_sign);
						holder.securityView.setTextColor(context.getResources().getColor(
								R.color.security_report_yellow));
						holder.ratingLayout.setVisibility(View.GONE);
					} else if ("30".equals(entry.getVersionName())) {
						holder.securityIcon.setImageResource(R.drawable.scan_unkown_sign);
						holder.securityView.setTextColor(context.getResources().getColor(
								R.color.security_report_yellow));
						holder.ratingLayout.setVisibility(View.GONE);
					} else {
						// Any other risk level, including null, hides the icon and the rating but
						// keeps the green fingerprint text.
						holder.securityIcon.setVisibility(View.INVISIBLE);
						holder.ratingLayout.setVisibility(View.GONE);
					}
				} else {
					// A flagged entry without a fingerprint shows the unknown-level text in black
					// with no icon, while the rating stays visible from the reset above.
					holder.securityView.setText(R.string.text_security_level_unknown);
					holder.securityView.setTextColor(Color.BLACK);
					holder.securityIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				// Unflagged entries get the same unknown display, with the rating left visible.
				holder.securityView.setText(R.string.text_security_level_unknown);
				holder.securityView.setTextColor(Color.BLACK);
				holder.securityIcon.setVisibility(View.INVISIBLE);
			}
		}

		// The uninstall icon is hidden only for the package named in this literal, which is also
		// the package of the R class used here; every other row offers uninstall.
		if (true == entry.getPackageName().equals("com.nqmobile.antivirus20.retail")) {
			holder.recycleIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.recycleIcon.setVisibility(View.VISIBLE);
		}

		// A new listener is set on every bind, so a recycled row never keeps the entry of the row
		// it showed before.
		holder.recycleIcon.setOnClickListener(new UninstallClickListener(this, entry));
		return convertView;
	}

	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
