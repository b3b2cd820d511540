/*
 * Turns a list of AppInfo entries, built and ordered by the load task, into rows. Each row shows
 * an installed app's label and icon with a risk badge, a security-level text and a star rating.
 * Row views are reused through a PackageViewHolder kept as each view's tag. A row's look depends
 * on fields the load task fills: the installer name, the label read as a rating, the fingerprint
 * shown as level text, and the version name used as a risk code.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallaren.util.FileSizeFormatter;
import com.jallaren.antivirus.whitelist.AppInfo;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.List;

public class PackageListAdapter extends BaseAdapter {
    /**
     * Holds the ApplicationInfo of the row bound most recently; getView overwrites it for every
     * installed package.
     */
    private ApplicationInfo applicationInfo;
    private Context context;
    private LayoutInflater inflater;
    private PackageManager packageManager = null;
    /**
     * The constructor replaces this with the caller's list and keeps it by reference. Changes made
     * to that list show up after notifyDataSetChanged.
     */
    List<AppInfo> packageList = new ArrayList<AppInfo>();

    public PackageListAdapter(Context context,
                              PackageManager packageManager, List<AppInfo> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.packageManager = packageManager;
        this.packageList = list;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, as List.get does.
     */
    public AppInfo getEntry(int position) {
        return this.packageList.get(position);
    }

    @Override
    public int getCount() {
        return this.packageList.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id follows the position and not the app when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        PackageViewHolder holder;
        // Inflates only when there is no recycled view. The holder caches the child lookups so
        // later binds skip findViewById.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.showprivacyitem, null);
            holder = new PackageViewHolder(this);
            holder.iconView = ((ImageView) convertView
                    .findViewById(R.id.directoresicon));
            holder.signIcon = ((ImageView) convertView
                    .findViewById(R.id.privacy_security_icon_sign));
            holder.titleView = ((TextView) convertView
                    .findViewById(R.id.title));
            holder.ratingLayout = convertView
                    .findViewById(R.id.ratingbar_layout);
            holder.levelView = ((TextView) convertView
                    .findViewById(R.id.security_level));
            holder.ratingBar = ((RatingBar) convertView
                    .findViewById(R.id.virus_list_ratingbar));

            convertView.setTag(holder);
        } else {
            holder = (PackageViewHolder) convertView.getTag();
        }
        // Looked up on every call, since the holder does not cache this view.
        View detailLayout = convertView.findViewById(R.id.pkg_detail_layout);
        AppInfo entry = getEntry(position);
        String packageName = entry.getPackageName();
        // A package that is not installed returns without being bound. Its row keeps whatever a
        // recycled view showed before.
        if (FileSizeFormatter.isPackageInstalled(this.context, packageName)) {
            try {
                // Details show only for entries the load task flagged that also carry a label,
                // such as apps with an installer name or a cloud scan result.
                if ((entry.flagged)
                        && (entry.getLabel() != null))
                    detailLayout.setVisibility(View.VISIBLE);
                else {
                    detailLayout.setVisibility(View.GONE);
                }
                // Looks up the application info twice, once for the label and once for the icon.
                // Either lookup can throw NameNotFoundException, which skips the rest of the
                // binding.
                holder.titleView
                        .setText(this.packageManager.getApplicationInfo(
                                packageName, PackageManager.GET_ACTIVITIES)
                                .loadLabel(this.packageManager));
                this.applicationInfo = this.packageManager
                        .getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
                Drawable icon = this.applicationInfo
                        .loadIcon(this.packageManager);
                holder.iconView.setImageDrawable(icon);
                // Resets defaults first: green level text and a visible rating, badge and level.
                // This is needed because a recycled row may still carry red or hidden state from
                // an earlier entry.
                holder.levelView
                        .setTextColor(this.context.getResources().getColor(
                                R.color.security_report_green));
                holder.ratingLayout.setVisibility(View.VISIBLE);
                holder.signIcon.setVisibility(View.VISIBLE);
                holder.levelView.setVisibility(View.VISIBLE);
                // An installer name marks the app as dangerous: red text showing that name, a
                // danger badge and no rating.
                if (entry.getInstaller() != null) {
                    holder.signIcon
                            .setImageResource(R.drawable.scan_danger_sign);
                    holder.levelView.setText(entry
                            .getInstaller());
                    holder.levelView
                            .setTextColor(this.context.getResources().getColor(
                                    R.color.security_report_red));
                    holder.ratingLayout.setVisibility(View.GONE);
                } else {
                    Float f;
                    // The label holds the rating as a number string. For example "3.5" gives 3.5
                    // stars; apps with an installer name get "0", and a label that is not a
                    // number shows a zero rating.
                    if (entry.getLabel() != null) {
                        try {
                            f = Float
                                    .valueOf(entry.getLabel());
                            holder.ratingBar.setRating(f.floatValue());
                        } catch (NumberFormatException e) {
                            holder.ratingBar.setRating(0.0F);
                        }
                    } else {
                        holder.ratingBar.setRating(0.0F);
                    }

                    // The fingerprint holds the security-level text; without it the unknown-level
                    // string shows.
                    if (entry.getFingerprint() != null) {
                        holder.levelView
                                .setText(entry
                                        .getFingerprint());
                    } else {
                        holder.levelView
                                .setText(R.string.text_security_level_unknown);
                    }

                    // The version name is a risk code. "50" gives the safe badge on green text.
                    // "10" gives red text, a danger badge and no rating. "20" and "30" give yellow
                    // text, an unknown badge and no rating. Any other value, or null, makes the
                    // badge invisible while it keeps its space.
                    if ((entry.getVersionName() != null)
                            && (entry.getVersionName()
                            .equals("50"))) {
                        holder.signIcon
                                .setImageResource(R.drawable.scan_safe_sign);
                    } else if ((entry.getVersionName() != null)
                            && (entry.getVersionName()
                            .equals("10"))) {
                        holder.levelView
                                .setTextColor(this.context.getResources()
                                        .getColor(
                                                R.color.security_report_red));
                        holder.signIcon
                                .setImageResource(R.drawable.scan_danger_sign);
                        holder.ratingLayout.setVisibility(View.GONE);
                    } else if ((entry.getVersionName() != null)
                            && (entry.getVersionName()
                            .equals("20"))) {
                        holder.levelView.setTextColor(this.context
                                .getResources().getColor(
                                        R.color.security_report_yellow));
                        holder.ratingLayout.setVisibility(View.GONE);
                        holder.signIcon
                                .setImageResource(R.drawable.scan_unkown_sign);
                    } else if ((entry.getVersionName() != null)
                            && (entry.getVersionName()
                            .equals("30"))) {
                        holder.levelView.setTextColor(this.context
                                .getResources().getColor(
                                        R.color.security_report_yellow));
                        holder.ratingLayout.setVisibility(View.GONE);
                        holder.signIcon
                                .setImageResource(R.drawable.scan_unkown_sign);
                    } else {
                        holder.signIcon.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (PackageManager.NameNotFoundException ex) {
                // The trace is printed, and the row keeps whatever was set before the failing
                // lookup.
                ex.printStackTrace();
            }
        }
        return convertView;
    }
}
