/*
 * Backs a list of installed apps in which each row shows an AppInfo's icon, label and selection
 * plus a security verdict. Row widgets send clicks back through small listener classes that hold
 * this adapter. mode picks the row control: 0 shows the expand icon, and 1 or 2 show a checkbox.
 * viewMode 1 replaces the rating area with cloud description text. Checkbox clicks change
 * AppInfo.selected and call updateActionButton, which enables the action button only while
 * getCheckedItems finds a selected item.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.whitelist.AppInfo;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Iterator;

public class AppListAdapter extends BaseAdapter {
	/**
	 * Both fields refer to the one constructor argument, so it must be a Context that also
	 * implements ViewActionCallback, or the casts throw ClassCastException.
	 */
	Context context;
	ViewActionCallback listener;
	/**
	 * getPackageInfo and getCheckedItems cast each element to AppInfo, so the list must hold only
	 * AppInfo objects.
	 */
	private ArrayList items;
	private PackageManager packageManager;
	private LayoutInflater inflater;
	/**
	 * Cast to Button in updateActionButton, so a view of another type fails there.
	 */
	private View actionButton;
	private int mode;
	private int viewMode;

	public AppListAdapter(Object context, ArrayList items, View actionButton,
			int viewMode) {
		this.items = items;
		this.context = (Context) context;
		this.listener = (ViewActionCallback) context;
		this.packageManager = this.context.getPackageManager();
		this.inflater = LayoutInflater.from(this.context);
		this.actionButton = actionButton;
		this.viewMode = viewMode;
	}

	/**
	 * Acts only in modes 1 and 2: with one or more items selected the button is enabled with white
	 * text, otherwise it is disabled with light gray text. In other modes the button is left
	 * untouched.
	 */
	final void updateActionButton() {
		Button button = (Button) actionButton;
		switch (mode) {
		case 1:
		case 2:
			// getCheckedItems returns null for an empty list, which counts as nothing selected.
			if (getCheckedItems() != null && getCheckedItems().size() > 0) {
				button.setEnabled(true);
				button.setClickable(true);
				button.setTextColor(0xffffffff);
			} else {
				button.setEnabled(false);
				button.setClickable(false);
				button.setTextColor(context.getResources().getColor(
						R.color.nq_color_light_gray));
			}
			break;
		}
	}

	public synchronized ArrayList getItems() {
		return items;
	}

	/**
	 * Only stores the value; rows and the button change on the next getView or
	 * notifyDataSetChanged.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public synchronized AppInfo getPackageInfo(int position) {
		return (AppInfo) items.get(position);
	}

	/**
	 * Returns the selected items in list order, or null rather than an empty list when items is
	 * null or empty; with positions 0 and 2 of three selected, it returns those two.
	 */
	public synchronized ArrayList getCheckedItems() {
		ArrayList selectedItems = null;
		if (items == null || getCount() == 0)
			return null;
		selectedItems = new ArrayList(getCount());
		Iterator it = items.iterator();
		while (it.hasNext()) {
			AppInfo item = (AppInfo) it.next();
			if (item.selected)
				selectedItems.add(item);
		}
		return selectedItems;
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
		return position;
	}

	/**
	 * Binds a row in this order: basic info, mode controls, rooted handling, viewMode layout,
	 * security verdict, click listener. Later steps overwrite visibility set by earlier ones, so
	 * the order decides what shows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder3 viewHolder;
		// A new row is inflated once and its child views are cached in a ViewHolder3 tag; a
		// recycled row reuses that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.package_info_item, null);
			viewHolder = new ViewHolder3();
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.package_checkbox);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.package_icon);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.package_name);
			viewHolder.securityIcon = (ImageView) convertView
					.findViewById(R.id.security_icon_sign);
			viewHolder.descriptionView = (TextView) convertView
					.findViewById(R.id.package_description);
			viewHolder.securityView = (TextView) convertView
					.findViewById(R.id.package_security);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.apk_list_ratingbar);
			viewHolder.expandIcon = (ImageView) convertView
					.findViewById(R.id.expand_icon);
			viewHolder.recycleIcon = (ImageView) convertView
					.findViewById(R.id.recycle_icon);
			viewHolder.ratingLayout = convertView
					.findViewById(R.id.ratingbar_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder3) convertView.getTag();
		}

		View ratingContainer = convertView.findViewById(R.id.ratingbar_container);
		View romDescriptionContainer = convertView.findViewById(R.id.romappdescription_container);
		View detailLayout = convertView.findViewById(R.id.pkg_detail_layout);

		// A recycled holder still carries its last row's values, so these are reset before
		// ExpandClickListener3 reads them.
		viewHolder.position = position;
		viewHolder.itemView = convertView;

		AppInfo pkgInfo = getPackageInfo(position);
		viewHolder.icon.setImageDrawable(pkgInfo.getApplicationInfo().loadIcon(
				packageManager));
		viewHolder.nameView.setText(pkgInfo.getApplicationInfo().loadLabel(
				packageManager));
		viewHolder.checkBox.setChecked(pkgInfo.selected);
		// Both rom_ text colours are reset to green2 on each bind because the verdict branch below
		// can turn them red, and a recycled row would keep that colour.
		TextView rom_package_security = (TextView) convertView
				.findViewById(R.id.rom_package_security);
		rom_package_security.setTextColor(context.getResources().getColor(
				R.color.green2));
		TextView rom_package_suggestion = (TextView) convertView
				.findViewById(R.id.rom_package_suggestion);
		rom_package_suggestion.setTextColor(context.getResources().getColor(
				R.color.green2));
		switch (mode) {
		case 0:
			viewHolder.expandIcon.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setVisibility(View.GONE);
			break;
		case 1:
		case 2:
			viewHolder.expandIcon.setVisibility(View.GONE);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			break;
		}
		viewHolder.securityIcon.setVisibility(View.VISIBLE);
		viewHolder.ratingLayout.setVisibility(View.VISIBLE);
		viewHolder.securityView.setVisibility(View.VISIBLE);

		// Without root, the row gets a recycle icon that opens the system uninstall screen, and
		// the expand icon is hidden whatever the mode. With root, the row for the hard-coded
		// package name hides both the expand icon and the checkbox.
		if (CloudUploadManager.isRooted() == false) {// not root 处理
			viewHolder.expandIcon.setVisibility(View.GONE);
			viewHolder.recycleIcon.setVisibility(View.VISIBLE);
			if (pkgInfo.getPackageName().equals("com.nqmobile.antivirus20.retail")) {
				viewHolder.recycleIcon.setVisibility(View.INVISIBLE);
			}
			viewHolder.recycleIcon
					.setOnClickListener(new UninstallClickListener2(this,
							pkgInfo));

		} else if (pkgInfo.getPackageName().equals("com.nqmobile.antivirus20.retail")) {
			viewHolder.expandIcon.setVisibility(View.INVISIBLE);
			viewHolder.checkBox.setVisibility(View.INVISIBLE);
		}

		// viewMode 1 hides the rating area and, for flagged items, fills the description area with
		// cloud detail and desc. Any other viewMode hides the description area and shows the
		// rating only for flagged items with a label.
		if (viewMode == 1) {
			ratingContainer.setVisibility(View.GONE);
			if (pkgInfo.flagged == true) {
				romDescriptionContainer.setVisibility(View.VISIBLE);
				rom_package_security.setText(pkgInfo.getCloudInfo().getDetail());
				rom_package_suggestion.setText(pkgInfo.getCloudInfo().getDesc());
			} else {
				romDescriptionContainer.setVisibility(View.GONE);
			}
		} else {
			ratingContainer.setVisibility(View.VISIBLE);
			romDescriptionContainer.setVisibility(View.GONE);
			if (pkgInfo.flagged == true && pkgInfo.getLabel() != null) {
				detailLayout.setVisibility(View.VISIBLE);
				viewHolder.ratingLayout.setVisibility(View.VISIBLE);
				// The label is parsed as a number for the rating; a value that is not numeric
				// shows a zero rating.
				try {
					viewHolder.ratingBar.setRating(Float.parseFloat(pkgInfo.getLabel()));
				} catch (NumberFormatException e) {
					viewHolder.ratingBar.setRating(0f);
				}
			} else {
				detailLayout.setVisibility(View.GONE);
				viewHolder.ratingLayout.setVisibility(View.GONE);
			}
			
		}
		// A non-null installer string outranks every other verdict: red danger icon, installer
		// text in red, no rating. This check runs after the viewMode block, so it can re-show the
		// detailLayout that block hid.
		if (pkgInfo.getInstaller() != null) {
			detailLayout.setVisibility(View.VISIBLE);
			viewHolder.securityIcon
					.setImageResource(R.drawable.scan_danger_sign);
			viewHolder.securityView.setText(pkgInfo.getInstaller());
			viewHolder.securityView.setTextColor(context.getResources()
					.getColor(R.color.security_report_red));
			viewHolder.ratingLayout.setVisibility(View.GONE);
		} else if (pkgInfo.flagged == true) {
			if (pkgInfo.getFingerprint() != null) {
				viewHolder.securityIcon.setVisibility(View.VISIBLE);
				viewHolder.securityView.setText(pkgInfo.getFingerprint());
				viewHolder.securityView.setTextColor(context.getResources()
						.getColor(R.color.security_report_green));
				viewHolder.ratingLayout.setVisibility(View.VISIBLE);
				if (viewMode == 0) {
					String securityLevel = pkgInfo.getLabel();
					// Label "50" keeps green with the safe icon; "10" turns red with the danger
					// icon; "20" and "30" turn yellow with the unknown icon, and those three also
					// hide the rating. Any other label, null included, makes the icon invisible.
					if ("50".equals(securityLevel)) {
						viewHolder.securityIcon
								.setImageResource(R.drawable.scan_safe_sign);
					} else if ("10".equals(securityLevel)) {
						viewHolder.securityIcon
								.setImageResource(R.drawable.scan_danger_sign);
						viewHolder.securityView.setTextColor(context
								.getResources().getColor(
										R.color.security_report_red));
						viewHolder.ratingLayout.setVisibility(View.GONE);
					} else if ("20".equals(securityLevel)) {
						viewHolder.securityIcon
								.setImageResource(R.drawable.scan_unkown_sign);
						viewHolder.securityView.setTextColor(context
								.getResources().getColor(
										R.color.security_report_yellow));
						viewHolder.ratingLayout.setVisibility(View.GONE);
					} else if ("30".equals(securityLevel)) {
						viewHolder.securityIcon
								.setImageResource(R.drawable.scan_unkown_sign);
						viewHolder.securityView.setTextColor(context
								.getResources().getColor(
										R.color.security_report_yellow));
						viewHolder.ratingLayout.setVisibility(View.GONE);
					} else {
						viewHolder.securityIcon.setVisibility(View.INVISIBLE);
					}

				} else {
					// Here the red goes to the two rom_ text views, not securityView; a null cloud
					// info or a path other than "110" removes the icon.
					if (pkgInfo.getCloudInfo() != null
							&& "110".equals(pkgInfo.getCloudInfo().getPath())) {
						viewHolder.securityIcon
								.setImageResource(R.drawable.scan_danger_sign);
						rom_package_security.setTextColor(context
								.getResources().getColor(
										R.color.security_report_red));
						rom_package_suggestion.setTextColor(context
								.getResources().getColor(
										R.color.security_report_red));
					} else {
						viewHolder.securityIcon.setVisibility(View.GONE);
					}
				}
			} else {
				// Flagged items without a fingerprint, like unflagged items below, get the
				// unknown-level text in green and an invisible icon.
				viewHolder.securityView
						.setText(R.string.text_security_level_unknown);
				viewHolder.securityView.setTextColor(context.getResources()
						.getColor(R.color.green2));
				viewHolder.securityIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.securityView
					.setText(R.string.text_security_level_unknown);
			viewHolder.securityView.setTextColor(context.getResources()
					.getColor(R.color.green2));
			viewHolder.securityIcon.setVisibility(View.INVISIBLE);
		}
		// A new listener is attached on each bind so a recycled view acts on its current item; any
		// non-zero mode gets the checkbox listener.
		if (mode != 0) {
			viewHolder.checkBox.setOnClickListener(new CheckBoxClickListener2(
					this, viewHolder, pkgInfo));
		} else {
			viewHolder.expandIcon
					.setOnClickListener(new ExpandClickListener3(this,
							viewHolder));
		}
		return convertView;
	}

	/**
	 * Keeps the action button's enabled state in step with the selection after every data change.
	 */
	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		updateActionButton();
	}
}
