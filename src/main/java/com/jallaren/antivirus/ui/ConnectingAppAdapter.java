/*
 * Backs the connecting-app list of the traffic screen. reload asks AppListHelper for the apps now
 * connecting, fills each record's sent and received bytes from that uid's day stats in
 * TrafficStatsDb, sorts the records with sortComparator and notifies the list. Installed
 * applications are cached by uid so getView can show each row's label and icon, falling back to a
 * system-app name and a file icon. The constructor must run reload before setupListView, because
 * reload is where emptyView is looked up. release drops every reference and frees the JNI helper,
 * so reload must not be called afterwards.
 */
package com.jallaren.antivirus.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.trafficmonitor.AppListHelper;
import com.jallaren.antivirus.trafficmonitor.AppTrafficRecord;
import com.jallaren.antivirus.trafficmonitor.DayAppStats;
import com.jallaren.antivirus.trafficmonitor.TrafficStatsDb;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ConnectingAppAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    PackageManager packageManager;

    NetTrafficActivity activity;

    int listType;

    /**
     * Created lazily on the first reload and passed to AppListHelper; release calls freeAll on it
     * and sets it back to null.
     */
    JNIInterface jni = null;

    /**
     * AppTrafficRecord entries from AppListHelper. The field is null after release, and getCount,
     * getItem and getView check for that.
     */
    List appTraffics = null;

    NetAppLoadTask loader = null;

    CustomClickListView listView = null;

    TextView emptyView = null;

    View contentView = null;

    TrafficStatsDb trafficManager = null;

    /**
     * Largest sent+received total among the current records, used as the 100% mark of every row's
     * progress bar. It is zero when there are no records or all totals are zero.
     */
    long maxTraffic = 0;

    Comparator sortComparator = new TrafficTotalComparator(this);

    /**
     * Installed ApplicationInfo keyed by boxed uid, rebuilt on each reload so rows can look up
     * their label and icon.
     */
    public HashMap appInfoByUid = new HashMap();

    public ConnectingAppAdapter(NetTrafficActivity actv, int type,
            TrafficStatsDb trafficMgr) {
        this.activity = actv;
        packageManager = activity.getPackageManager();
        inflater = LayoutInflater.from(activity);
        this.listType = type;

        this.trafficManager = trafficMgr;

        // reload runs first because setupListView sets a listener on emptyView, and only reload
        // looks that view up.
        initialize();
        setupListView();

    }

    public void release() {
        if (appInfoByUid != null) {
            appInfoByUid.clear();
            appInfoByUid = null;
        }
        if (appTraffics != null) {
            appTraffics.clear();
            appTraffics = null;
        }
        if (jni != null) {
            jni.freeAll();
            jni = null;
        }
        loader = null;
        inflater = null;
        listView = null;
        emptyView = null;
        contentView = null;
        packageManager = null;
        activity = null;
        trafficManager = null;
    }

    public void reload() {
        if (appInfoByUid != null)
            appInfoByUid.clear();
        if (appTraffics != null)
            appTraffics.clear();

        // Rebuilds the uid map from all installed applications. Apps sharing a uid keep whichever
        // entry was put last.
        List<ApplicationInfo> appInfos = packageManager.getInstalledApplications(0);
        for (ApplicationInfo info : appInfos)
            appInfoByUid.put(info.uid, info);

        if (jni == null)
            jni = new JNIInterface();
        maxTraffic = 0;
        appTraffics = AppListHelper.getConnectingApps(activity, jni);
        int size = appTraffics.size();
        AppTrafficRecord record;
        for (int i = 0; i < size; i++) {
            record = (AppTrafficRecord) appTraffics.get(i);
            // Only the mobile uplink and downlink figures from the uid's day stats are used, and
            // they overwrite the record's own byte counts.
            DayAppStats stats = this.trafficManager.queryDayAppStats(record.uid, null);
            record.sentBytes = stats.uplinkMobileSize;
            record.receivedBytes = stats.downlinkMobileSize;

            // Example: totals of 400, 1200 and 300 leave maxTraffic at 1200.
            if (record.sentBytes + record.receivedBytes > maxTraffic) {
                maxTraffic = record.sentBytes + record.receivedBytes;
            }
        }
        // emptyView is looked up again on every reload. It is shown when no app is connecting, and
        // otherwise set to INVISIBLE, which keeps its layout space.
        emptyView = (TextView) activity.findViewById(R.id.no_daily_rank_data);
        if (emptyView != null && appTraffics != null) {
            int count = appTraffics.size();
            if (count <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
        // Sorting after the maximum is found does not change it; notifyDataSetChanged then redraws
        // the rows in sorted order.
        Collections.sort(appTraffics, sortComparator);
        this.notifyDataSetChanged();
    }

    void setupListView() {
        // Tapping the empty hint runs NetAppOpenListener for this adapter. emptyView must already
        // have been set by reload, or this call throws a NullPointerException.
        emptyView.setOnClickListener(new NetAppOpenListener(this));

        listView = (CustomClickListView) activity.findViewById(R.id.connecting_app_list);
        listView.setClickAction(1);
        listView.setAdapter(this);

    }

    void initialize() {

        reload();

    }

    @Override
    public synchronized int getCount() {
        return appTraffics != null ? appTraffics.size() : 0;
    }

    @Override
    public synchronized Object getItem(int pos) {
        return appTraffics != null ? appTraffics.get(pos) : null;
    }

    @Override
    public long getItemId(int id) {
        // The row id is simply its position.
        return id;
    }

    @Override
    public View getView(int pos, View conv, ViewGroup parent) {
        // The list is null here only after release has run.
        if (appTraffics == null)
            return null;

        ProgressItemHolder holder;
        Drawable icon = null;
        String name = null;

        AppTrafficRecord record = (AppTrafficRecord) appTraffics.get(pos);
        long total = 0;
        if (record != null) {
            total = record.sentBytes + record.receivedBytes;
            int uid = record.uid;

            // Any exception from the label or icon lookups is swallowed and leaves name or icon
            // null, so the defaults below fill them in.
            ApplicationInfo info = (ApplicationInfo) appInfoByUid.get(uid);

            try {
                name = packageManager.getApplicationLabel(info).toString();
                icon = packageManager.getApplicationIcon(info);
            } catch (Exception e) {
            }
        }

        if (name == null)
            name = activity.getString(R.string.traffic_system_app_name);
        if (icon == null)
            icon = activity.getResources().getDrawable(R.drawable.file);

        // A new row inflates its layout and caches its views in a ProgressItemHolder tag; a
        // recycled row reuses that tag.
        if (conv == null) {
            holder = new ProgressItemHolder();

            conv = inflater.inflate(R.layout.connecting_app_info_item, null);
            holder.icon = (ImageView) conv.findViewById(R.id.icon_connecting_app);
            holder.progressBar = (ProgressBar) conv
                    .findViewById(R.id.progress_connecting_app);
            holder.nameView = (TextView) conv.findViewById(R.id.title_connecting_app);
            holder.securityView = (TextView) conv
                    .findViewById(R.id.flow_connecting_app);
            conv.setTag(holder);
        } else
            holder = (ProgressItemHolder) conv.getTag();

        holder.nameView.setText(name);
        holder.icon.setImageDrawable(icon);

        // Percentage of the biggest app: a total of 300 with maxTraffic 1200 gives 300*100/1200 =
        // 25. When maxTraffic is 0 the bar is not updated, which avoids a division by zero.
        if (maxTraffic > 0) {
            int per = (int) (total * 100 / maxTraffic);
            holder.progressBar.setProgress(per);
        }
        holder.securityView.setText(FileSizeFormatter.formatSize(total));
        return conv;
    }


}
