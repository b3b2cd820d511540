/*
 * Lists share targets for a ShowShareListActivity. The constructor looks up six known apps by
 * package name through PackageManager, keeps each one's label and icon, and rebuilds the
 * activity's shareList from those it finds; an app that is not installed is left out. The order
 * depends on VirusNotifier.isEnabled(). getCount() and getView() read that same list, so the
 * adapter and the activity share it.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.common.VirusNotifier;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

class ShareListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Each label and icon pair stays null unless its package is found on the device.
	 */
	private String weiboLabel = null;
	private String twitterLabel = null;
	private String facebookLabel = null;
	private String mmsLabel = null;
	private String gmailLabel = null;
	private String renrenLabel = null;

	private Drawable weiboIcon = null;
	private Drawable twitterIcon = null;
	private Drawable facebookIcon = null;
	private Drawable mmsIcon = null;
	private Drawable gmailIcon = null;
	private Drawable renrenIcon = null;

	final ShowShareListActivity activity;

	/**
	 * Appends to the activity's shareList, so it must only run after the constructor has replaced
	 * that list with a new one.
	 */
	private void addShareItem(Drawable icon, String label, String packageName, String activityName) {
		ShareItem item = new ShareItem(activity);
		item.icon = icon;
		item.label = label;
		item.packageName = packageName;
		item.activityName = activityName;
		activity.shareList.add(item);
	}

	/**
	 * All six package lookups run on the calling thread while the adapter is being built.
	 */
	public ShareListAdapter(final ShowShareListActivity _activity, Context context) {
		activity = _activity;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		PackageManager pm = context.getPackageManager();

		// Each lookup has its own try, so one missing package leaves its fields null without
		// stopping the others.
		try {
			ApplicationInfo info = pm.getApplicationInfo("com.sina.weibo", PackageManager.GET_ACTIVITIES);
			weiboLabel = info.loadLabel(pm).toString();
			weiboIcon = info.loadIcon(pm);
		} catch (NameNotFoundException e) {
		}

		try {
			ApplicationInfo info = pm.getApplicationInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
			twitterLabel = info.loadLabel(pm).toString();
			twitterIcon = info.loadIcon(pm);
		} catch (NameNotFoundException e) {
		}

		try {
			ApplicationInfo info = pm.getApplicationInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
			facebookLabel = info.loadLabel(pm).toString();
			facebookIcon = info.loadIcon(pm);
		} catch (NameNotFoundException e) {
		}

		try {
			ApplicationInfo info = pm.getApplicationInfo("com.android.mms", PackageManager.GET_ACTIVITIES);
			mmsLabel = info.loadLabel(pm).toString();
			mmsIcon = info.loadIcon(pm);
		} catch (NameNotFoundException e) {
		}

		try {
			ApplicationInfo info = pm.getApplicationInfo("com.google.android.gm", PackageManager.GET_ACTIVITIES);
			gmailLabel = info.loadLabel(pm).toString();
			gmailIcon = info.loadIcon(pm);
		} catch (NameNotFoundException e) {
		}

		try {
			ApplicationInfo info = pm.getApplicationInfo("com.renren.mobile.android", PackageManager.GET_ACTIVITIES);
			renrenLabel = info.loadLabel(pm).toString();
			renrenIcon = info.loadIcon(pm);
		} catch (NameNotFoundException e) {
		}

		// Replaces any earlier list, so building a second adapter discards the first one's items.
		activity.shareList = new ArrayList<ShareItem>();

		// Example with all six apps installed: enabled gives weibo, renren, twitter, facebook,
		// mms, gmail; disabled gives twitter, facebook, weibo, renren, mms, gmail.
		if (VirusNotifier.isEnabled()) {

			// An app is added only when both its label and its icon were loaded.
			if (weiboIcon != null && weiboLabel != null)
				addShareItem(weiboIcon, weiboLabel, "com.sina.weibo", "com.sina.weibo.EditActivity");
			if (renrenIcon != null && renrenLabel != null)
				addShareItem(renrenIcon, renrenLabel, "com.renren.mobile.android",
						"com.renren.mobile.android.ui.widget.RapidPubActivity");
			if (twitterIcon != null && twitterLabel != null)
				addShareItem(twitterIcon, twitterLabel, "com.twitter.android", "com.twitter.android.PostActivity");
			if (facebookIcon != null && facebookLabel != null)
				addShareItem(facebookIcon, facebookLabel, "com.facebook.katana",
						"com.facebook.katana.ShareLinkActivity");

			if (mmsIcon != null && mmsLabel != null)
				addShareItem(mmsIcon, mmsLabel, "com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
			if (gmailIcon != null && gmailLabel != null)
				addShareItem(gmailIcon, gmailLabel, "com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		} else {

			if (twitterIcon != null && twitterLabel != null)
				addShareItem(twitterIcon, twitterLabel, "com.twitter.android", "com.twitter.android.PostActivity");
			if (facebookIcon != null && facebookLabel != null)
				addShareItem(facebookIcon, facebookLabel, "com.facebook.katana",
						"com.facebook.katana.ShareLinkActivity");

			if (weiboIcon != null && weiboLabel != null)
				addShareItem(weiboIcon, weiboLabel, "com.sina.weibo", "com.sina.weibo.EditActivity");
			if (renrenIcon != null && renrenLabel != null)
				addShareItem(renrenIcon, renrenLabel, "com.renren.mobile.android",
						"com.renren.mobile.android.ui.widget.RapidPubActivity");

			if (mmsIcon != null && mmsLabel != null)
				addShareItem(mmsIcon, mmsLabel, "com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
			if (gmailIcon != null && gmailLabel != null)
				addShareItem(gmailIcon, gmailLabel, "com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		}
	}

	@Override
	public int getCount() {
		// Zero when the activity has no list yet.
		return (activity.shareList != null) ? activity.shareList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the ShareItem; item data must be read from
		// shareList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, final View convertView, ViewGroup parent) {
		ShareListViewHolder viewHolder;
		View rowView = convertView;
		// Inflates a row and builds its holder only when no recycled view is given; recycled rows
		// carry their holder in the tag.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.home_notify_item, null);
			viewHolder = new ShareListViewHolder(activity);
			viewHolder.icon = (ImageView) rowView.findViewById(R.id.home_notify_icon);
			viewHolder.label = (TextView) rowView.findViewById(R.id.home_notify_title);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ShareListViewHolder) rowView.getTag();
		}
		// Set on every bind, so a recycled row's id matches its current position.
		rowView.setId(position);
		viewHolder.icon.setImageDrawable(activity.shareList.get(position).icon);
		viewHolder.label.setText(activity.shareList.get(position).label);
		return rowView;
	}
}
