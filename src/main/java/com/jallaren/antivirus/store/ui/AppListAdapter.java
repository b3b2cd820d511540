/*
 * Binds a list of AppInfo entries to score app list rows and handles taps on them. getView fills
 * each recycled row through an AppListViewHolder and shows a cached bitmap or a placeholder icon.
 * It also attaches AppItemClickListener and AppDownloadClickListener, and both call onItemClicked
 * with the row position. onItemClicked logs a behavior record, writes the download time to
 * StoreDatabase, opens the entry's URL and saves the selection, then redraws so
 * updateSelectedState marks the rows. release frees the cached bitmaps and empties the list when
 * the activity is destroyed.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.store.billing.AppInfo;
import com.jallaren.antivirus.store.billing.StoreDatabase;
import com.jallaren.antivirus.store.billing.StoreHelper;
import com.jallaren.antivirus.store.model.behavior.PointsBehaviorInfo;
import com.jallaren.antivirus.store.model.behavior.PointsBehaviorLog;
import com.nqmobile.antivirus20.retail.R;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the score app list.
 * 
 *
 */
public class AppListAdapter extends BaseAdapter {

    private List apps;
    private Context context;
    private AppInfo currentApp;
    private String currentPackage;
    private LayoutInflater inflater;
    /**
     * Bitmaps are keyed by the same string that getView reads from getPackageName; Hashtable
     * methods are synchronized.
     */
    private Map iconCache = new Hashtable();
    private StoreDatabase appStore;
    private boolean skipNextClick = false;

    public AppListAdapter(Context context, List appList) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.apps = appList;
        this.appStore = StoreDatabase.getInstance(context);
    }

    void onItemClicked(int position) {

        if (skipNextClick) {
            skipNextClick = false;
            return;
        }

        // The tapped entry is remembered in currentApp and currentPackage before it is logged and
        // recorded.
        currentPackage = ((AppInfo) apps.get(position)).getPackageName();
        currentApp = (AppInfo) apps.get(position);
        long downloadTime = System.currentTimeMillis();

        // Report behavior.
        PointsBehaviorInfo bInfo = new PointsBehaviorInfo();
        // Positions are reported one-based: a tap on the third row (position 2) records action
        // code 3.
        bInfo.actionCode = String.valueOf(position + 1);
        bInfo.sourceId = currentApp.getPackageName();
        bInfo.stateCode = ((AppInfo) apps.get(position)).getSoftId();
        bInfo.count = this.getCount();
        bInfo.amount = ScoreAppListActivity.formWhereType;
        bInfo.buildDetails(apps);
        PointsBehaviorLog.addRecord(bInfo);

        try {
            // A stored time of 0 means this package has no record yet, so one is inserted;
            // otherwise only its time is updated. Database errors are printed, and the click still
            // goes on to open the URL.
            long dTime = appStore.getDownloadTime(currentPackage);
            if (dTime == 0) {
                appStore.insertDownloadRecord(currentApp, downloadTime);
            } else {
                appStore.updateDownloadTime(currentPackage, downloadTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StoreHelper.openUrl(context,
                ((AppInfo) apps.get(position)).getCategory());
        // The selection saved here, with the package name parsed as an integer, is what
        // updateSelectedState reads once notifyDataSetChanged redraws the rows.
        StoreHelper.saveSelectedSoftId(context,
                ((AppInfo) apps.get(position)).getPackageName(),
                Integer.valueOf(((AppInfo) apps.get(position)).getPackageName())
                        .intValue());
        notifyDataSetChanged();

    }

    private void updateSelectedState(int position, AppListViewHolder holder) {

        // A row counts as selected when StoreHelper holds a value above 0 for its package name.
        if (StoreHelper.getSelectedValue(context,
                ((AppInfo) apps.get(position)).getPackageName()) > 0) {
            holder.iconSetLayout.setSelected(true);
        } else {
            holder.iconSetLayout.setSelected(false);
        }

    }

    /**
     * Destroy the adapter when the associated activity was destroying.
     */
    public void release() {
        // Under the adapter's lock, each cached bitmap that is not already recycled gets recycled,
        // and then the cache is emptied.
        synchronized (this) {
            if (!iconCache.isEmpty()) {
                Iterator iterator = iconCache.keySet().iterator();
                while (iterator.hasNext()) {
                    String downloadUrl = (String) iterator.next();
                    Bitmap bitmap = (Bitmap) iconCache.get(downloadUrl);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                iconCache.clear();
            }
        }

        // This is the list object the caller passed in, so clearing it also empties the activity's
        // list; after this getCount returns 0.
        if (apps != null && !apps.isEmpty()) {
            apps.clear();
            apps = null;
        }
    }

    /**
     * Add a bitmap for caching.
     * 
     * @param url
     *            The download URL for this bitmap.
     * @param icon
     *            The downloaded bitmap.
     */
    public void cacheIcon(String url, Bitmap icon) {
        // Only the first non-null bitmap for a key is kept; later ones are ignored and cause no
        // redraw.
        if (icon != null && iconCache.get(url) == null) {
            iconCache.put(url, icon);
            notifyDataSetChanged();
        }

    }

    /**
     * Set the application list.
     * 
     * @param appList
     *            The list.
     */
    public void setApps(List appList) {

        // Stores the caller's list reference without copying it, then redraws.
        this.apps = appList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list makes size() throw; the exception is printed and 0 is returned, so the
        // adapter keeps working after release.
        int count = 0;
        try {
            count = apps.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AppListViewHolder holder;

        // New rows are inflated and their child views looked up once into a holder kept as the
        // view tag; recycled rows reuse that holder.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.score_app_list_item, null);
            holder = new AppListViewHolder(this);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.soft_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            holder.introView = (TextView) convertView
                    .findViewById(R.id.app_introduction);
            holder.downloadButton = (Button) convertView
                    .findViewById(R.id.score_download_button);
            holder.iconSetLayout = (LinearLayout) convertView
                    .findViewById(R.id.package_icon_set);

            convertView.setTag(holder);

        } else {
            holder = (AppListViewHolder) convertView.getTag();
        }

        String downloadUrl = ((AppInfo) apps.get(position)).getPackageName();
        Bitmap iconBitmap = (Bitmap) iconCache.get(downloadUrl);

        // A row shows the placeholder until cacheIcon stores a bitmap for this key and triggers a
        // redraw.
        if (iconBitmap == null) {
            holder.iconView.setImageResource(R.drawable.point_app_icon);
        } else {
            holder.iconView.setImageBitmap(iconBitmap);
        }


        // Listeners are replaced on every bind because a recycled row may now show a different
        // position; tapping the icon set and tapping the button both reach onItemClicked.
        holder.iconSetLayout.setOnClickListener(new AppItemClickListener(this,
                    position));

        // The introduction shows the getIconUrl value, and the button shows a plus sign before
        // getVersion, so 50 gives +50.
        holder.introView.setText(((AppInfo) apps.get(position)).getIconUrl());
        holder.nameView.setText(((AppInfo) apps.get(position)).getAppName());
        holder.downloadButton.setText("+"
                + ((AppInfo) apps.get(position)).getVersion());
        holder.downloadButton.setOnClickListener(new AppDownloadClickListener(
                this, position));
        updateSelectedState(position, holder);

        return convertView;
    }

}
