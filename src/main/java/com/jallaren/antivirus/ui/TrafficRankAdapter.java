/*
 * Backs the app traffic ranking lists with MonthAppStats rows read from TrafficStatsDb for the
 * month that starts on the configured balance day. The constructor taking NetTrafficActivity
 * builds the type 2 list, which binds its own list view and empty hint and shows a plain progress
 * row. The constructor taking TrafficStatsDb builds the type 1 list, which adds a delete icon to
 * each row; that icon's listener depends on whether the package is this app, a system app or
 * neither. Both constructors call reload, which caches installed apps by uid, queries the stats,
 * finds the largest total for the progress bars and sorts the rows largest first.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.trafficmonitor.MonthAppStats;
import com.jallaren.antivirus.trafficmonitor.TrafficStatsDb;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TrafficRankAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    CustomClickListView listView = null;

    TextView emptyView = null;

    private PackageManager packageManager;

    /**
     * Non-null from the end of each reload until release, because the finally block replaces a
     * null result with an empty list.
     */
    private List rankItems = null;

    /**
     * Set only for type 1, where it identifies this app's own row.
     */
    private String selfPackage;

    /**
     * This listener and the system one below are shared by every row of their kind, while ordinary
     * rows get a new UninstallClickListener on each bind.
     */
    private View.OnClickListener selfClickListener = new SelfUninstallClickListener(this);

    private View.OnClickListener systemClickListener = new SystemAppUninstallClickListener(this);

    /**
     * Largest row total. After a reload that finishes the query it is never 0, so getView can
     * divide by it.
     */
    long maxTraffic = 0;

    /**
     * Colour list for system-app names in type 1 rows. It stays null if the resource cannot be
     * loaded, and those names then stay black.
     */
    ColorStateList textColors = null;

    /**
     * Type 2 rows show icon, name, size and progress only; type 1 rows add the delete icon and its
     * uninstall actions.
     */
    private int rankType = 2;

    public HashMap appInfoByUid = new HashMap();

    Context context = null;

    NetTrafficActivity activity = null;

    TrafficStatsDb trafficManager = null;

    private final Comparator trafficComparator = new TrafficComparator2(this);

    public TrafficRankAdapter(Context ctx, NetTrafficActivity actv) {
        context = ctx;
        activity = actv;
        packageManager = context.getPackageManager();
        inflater = LayoutInflater.from(context);

        rankType = 2;

        // emptyView is looked up before initialize so that the first reload can set its
        // visibility.
        emptyView = (TextView) activity.findViewById(R.id.no_rank_data_text);
        emptyView.setOnClickListener(new OpenMonthlyRankListener(this));
        trafficManager = actv.getTrafficMonitor();
        initialize();
        setupListView();
    }
    
    public TrafficRankAdapter(Context ctx, TrafficStatsDb trafficMgr) {
        context = ctx;
        packageManager = context.getPackageManager();
        inflater = LayoutInflater.from(context);
        
        // This constructor has no activity, so it never calls setupListView; listView and
        // emptyView stay null, and reload skips the empty hint.
        rankType = 1;

        trafficManager = trafficMgr;
        try {
            textColors = context.getResources().getColorStateList(R.color.list_item_color_list);
        } catch (Exception e) {
        }
        initialize();
    }
    
    /**
     * Casts the row at the index, which must be in 0..getCount()-1 as List.get requires.
     */
    public MonthAppStats getRankItem(int index) {
        return (MonthAppStats) rankItems.get(index);
    }

    /**
     * The lists are cleared without null checks, so release must run only once and only after a
     * reload.
     */
    public void release() {
        rankItems.clear();
        rankItems = null;
        appInfoByUid.clear();
        appInfoByUid = null;
        inflater = null;
        listView = null;
        emptyView = null;
        packageManager = null;
        context = null;
        activity = null;
        trafficManager = null;

    }

    public void reload() {
        // selfPackage is read on every reload, but only for type 1; in type 2 it stays null and is
        // not used.
        if (rankType == 1)
            selfPackage = context.getPackageName();

        maxTraffic = 0;
        appInfoByUid.clear();
        List<ApplicationInfo> appInfos = packageManager.getInstalledApplications(0);
        for (ApplicationInfo info : appInfos)
            appInfoByUid.put(info.uid, info);

        try {
            // day of the month on which the statistics cycle starts
            int day = PrefsManager
                    .getInstance(context).trafficPrefs
                    .getInt(TrafficAdjustPref.balance_day, 1);
            // The installed-app map is passed to the query together with the cycle's start day,
            // which defaults to 1.
            rankItems = trafficManager.queryMonthAppStatsList(null, day, appInfoByUid);

            int size = rankItems.size();
            MonthAppStats item;
            for (int i = 0; i < size; i++) {
                item = (MonthAppStats) rankItems.get(i);
                // Example: totals of 800, 3000 and 0 leave maxTraffic at 3000.
                if (item.uplinkMobileSize + item.downlinkMobileSize > maxTraffic)
                    maxTraffic = item.uplinkMobileSize + item.downlinkMobileSize;
            }

            // With no rows or only zero totals, maxTraffic is set to 100 so the division in
            // getView still works; every bar then shows 0.
            if (maxTraffic == 0)
                maxTraffic = 100;
        } catch (Exception e) {

        } finally {
            // If the query throws, rankItems keeps whatever it held before, and only a null is
            // replaced by an empty list.
            if (rankItems == null)
                rankItems = new ArrayList();
        }

        // show the empty hint when there is no data
        if (emptyView != null) {
            int count = rankItems.size();
            if (count == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }

        // Rows are sorted largest total first with TrafficComparator2, once maxTraffic is known.
        Collections.sort(rankItems, trafficComparator);
        notifyDataSetChanged();
    }

    void setupListView() {

        // Needs the activity to hold the traffic_rank_list view; only the activity constructor
        // calls this method.
        listView = (CustomClickListView) activity.findViewById(R.id.traffic_rank_list);
        listView.setClickAction(0);
        listView.setAdapter(this);
    }

    void initialize() {
        reload();
    }

    /**
     * rankItems is non-null between reload and release, which is the only window in which this
     * method may be called.
     */
    @Override
    public synchronized int getCount() {
        return rankItems.size();
    }

    @Override
    public synchronized Object getItem(int pos) {
        return rankItems.get(pos);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int pos, View conv, ViewGroup parent) {
        // Binding follows rankType; a recycled view is cast to RankItemHolder and filled through
        // the same type's fields.
        MonthAppStats m = (MonthAppStats) rankItems.get(pos);
        RankItemHolder holder;
        if (rankType == 2) {
            Drawable icon = null;
            String name = null;

            long total = 0;
            if (m != null) {
                total = m.uplinkMobileSize + m.downlinkMobileSize;
                int uid = m.uid;
                // Any exception from the lookups below is swallowed and leaves name or icon null,
                // and the defaults then apply.
                ApplicationInfo info = (ApplicationInfo) appInfoByUid.get(uid);

                try {
                    name = packageManager.getApplicationLabel(info).toString();
                    icon = packageManager.getApplicationIcon(info);
                } catch (Exception e) {
                }
            }
            if (name == null)
                name = context.getString(R.string.traffic_system_app_name);
            if (icon == null)
                icon = context.getResources().getDrawable(R.drawable.file);
            // The type 2 row layout has no delete icon.
            if (conv == null) {
                holder = new RankItemHolder();

                conv = inflater.inflate(R.layout.monthly_rank_info_item_report, null);
                holder.iconView = (ImageView) conv.findViewById(R.id.icon_rank_info);
                holder.progressBar = (ProgressBar) conv.findViewById(R.id.progress_rank_info);
                holder.nameView = (TextView) conv.findViewById(R.id.title_rank_info);
                holder.sizeView = (TextView) conv.findViewById(R.id.flow_rank_info);
                conv.setTag(holder);
            } else
                holder = (RankItemHolder) conv.getTag();

            holder.sizeView.setText(FileSizeFormatter
                    .formatSize(total));
            // Example: a total of 750 with maxTraffic 3000 gives 750*100/3000 = 25 percent.
            int per = (int) (total * 100 / maxTraffic);
            holder.progressBar.setProgress(per);

            holder.nameView.setText(name);
            holder.iconView.setImageDrawable(icon);
        } else {
            Drawable icon = null;
            String name = null;
            long sFlow = 0, rFlow = 0;
            String packageName = null;
            boolean isSystem = false;

            if (m != null) {
                sFlow = m.uplinkMobileSize;
                rFlow = m.downlinkMobileSize;
                int uid = m.uid;

                // Any exception here stops the remaining assignments; if name is still null, the
                // row is treated as a system app below.
                try {
                    ApplicationInfo info = (ApplicationInfo) appInfoByUid.get(uid);
                    isSystem = FileSizeFormatter.isSystemApp(info);

                    name = packageManager.getApplicationLabel(info).toString();
                    icon = packageManager.getApplicationIcon(info);
                    packageName = info.packageName;
                } catch (Exception e) {
                }
            }
            // A missing label marks the row as system, so it gets the system listener and the
            // system text colour.
            if (name == null) {
                name = context.getString(R.string.traffic_system_app_name);
                isSystem = true;
            }
            if (icon == null) {
                icon = context.getResources().getDrawable(R.drawable.file);
            }
            // The type 1 layout also carries the delete icon.
            if (conv == null) {
                holder = new RankItemHolder();
                conv = inflater.inflate(R.layout.daily_rank_info_item, null);
                holder.iconView = (ImageView) conv.findViewById(R.id.icon_daily_rank);
                holder.nameView = (TextView) conv.findViewById(R.id.app_name_daily_rank);
                holder.deleteView = (ImageView) conv.findViewById(R.id.delete_daily_rank);
                holder.progressBar = (ProgressBar) conv.findViewById(R.id.daily_rank_progress);
                holder.sizeView = (TextView) conv.findViewById(R.id.total_size_daily_rank);
                conv.setTag(holder);
            } else {
                holder = (RankItemHolder) conv.getTag();
            }
            holder.sizeView.setText(FileSizeFormatter.formatSize(rFlow
                    + sFlow));
            int per = (int) ((rFlow + sFlow) * 100 / maxTraffic);
            holder.progressBar.setProgress(per);

            holder.nameView.setText(name);
            holder.iconView.setImageDrawable(icon);
            // Decide which uninstall action the delete icon offers.
            holder.nameView.setTextColor(Color.BLACK);
            // The black text colour set above resets recycled rows that showed a system name. This
            // app's own package is matched case-insensitively and takes priority over the system
            // check.
            if (packageName != null && packageName.equalsIgnoreCase(selfPackage)) {
                // The delete drawable's level is set on every bind because a recycled row may have
                // shown another state: level 1 for this app and system apps, level 0 for removable
                // apps.
                Drawable drawable = holder.deleteView.getDrawable();
                drawable.setLevel(1);
                holder.deleteView.setOnClickListener(selfClickListener);
            } else if (isSystem) {
                if (textColors != null)
                    holder.nameView.setTextColor(textColors);
                Drawable drawable = holder.deleteView.getDrawable();
                drawable.setLevel(1);
                holder.deleteView.setOnClickListener(systemClickListener);
            } else {
                Drawable drawable = holder.deleteView.getDrawable();
                drawable.setLevel(0);
                // A new listener on each bind captures this row's package; with a null packageName
                // its click does nothing.
                holder.deleteView.setOnClickListener(new UninstallClickListener(this, packageName));
            }
        }
        return conv;
    }

    
}
