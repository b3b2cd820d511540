/*
 * Feeds an expandable list with per-day mobile traffic rankings for today and the 29 days before
 * it. reload maps every installed application by uid, then queries TrafficStatsDb for each day. It
 * sorts each non-empty day with the activity's comparator and stores it as a group holding the
 * day's Calendar, its largest per-app mobile total and its DayAppStats list. getGroupView shows
 * the date and the day's total. getChildView shows one app's icon, name, total and a progress bar
 * scaled to that day's largest app, plus an action button whose listener depends on the kind of
 * app. appInfoByUid is rebuilt by reload and read by getChildView and openAppDetail.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.trafficmonitor.DayAppStats;
import com.jallaren.antivirus.trafficmonitor.DayTotalStats;
import com.jallaren.antivirus.trafficmonitor.TrafficStatsDb;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DailyRankAdapter extends BaseExpandableListAdapter {
    final RankDailyActivity activity;
    /**
     * Each element is Pair(Pair(Calendar day, Long max mobile bytes), List of DayAppStats). Days
     * without stats are left out, so a group position is not a fixed day offset.
     */
    List groups = new ArrayList();
    /**
     * Keyed by boxed uid. Applications that share a uid overwrite each other, so only the last one
     * returned is kept.
     */
    public final HashMap appInfoByUid = new HashMap();
    Context context;

    PackageManager packageManager;
    TrafficStatsDb trafficStats;

    private LayoutInflater inflater;
    
    public DailyRankAdapter(RankDailyActivity activity, Context context, TrafficStatsDb trafficStatsDb) {
        this.activity = activity;
        this.context = context;
        this.trafficStats = trafficStatsDb;
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
        // Groups are built once here; later data needs another call to reload.
        reload();
    }

    public void clearAppInfo() {
        if (null != appInfoByUid)
        {
            appInfoByUid.clear();
        }
    }
    
    /**
     * Looks up the row's app by uid and starts ApkInfoActivity only when both the package name and
     * the label were read. A missing entry or an exception leaves them null, and nothing is
     * started.
     */
    public void openAppDetail(int groupPosition, int childPosition) {
        String pkgName = null;
        String appName = null;
        boolean isSystem = false;
        DayAppStats appStats = (DayAppStats) ((List) ((Pair)groups.get(groupPosition)).second).get(childPosition);
        try {
            ApplicationInfo info = (ApplicationInfo) appInfoByUid.get(appStats.uid);
            if(info != null) {
                pkgName = info.packageName;
                appName = info.loadLabel(packageManager).toString();       
                isSystem = FileSizeFormatter.isSystemApp(info);
            }
        }catch(Exception ex) {
        }
        
        if(pkgName != null && appName != null) {
            Intent intent = new Intent();
            intent.setClass(context, ApkInfoActivity.class);
            intent.putExtra("package_name", pkgName);
            intent.putExtra("apk_name", appName);
            intent.putExtra("hide_uninst_btn", isSystem);
            context.startActivity(intent);            
        }
    }
    
    public void reload() {
        appInfoByUid.clear();
        // Flags 0 asks for all installed applications without extra metadata.
        List appList = packageManager.getInstalledApplications(0);
        Iterator iterator = appList.iterator();
        while(iterator.hasNext()) {
            ApplicationInfo info = (ApplicationInfo) iterator.next();
            appInfoByUid.put(info.uid, info);
        }

        groups.clear();
        // i counts days back from today, where 0 is today. Each pass starts from a new Calendar at
        // the current time, and DAY_OF_MONTH arithmetic carries across month boundaries.
        for(int i = 0; i < 30; i++) {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(System.currentTimeMillis());
            if(i != 0) {
                date.add(Calendar.DAY_OF_MONTH, -i);
            }
            List items = trafficStats.queryDayAppStatsList(date, appInfoByUid);
            if(items.size() > 0) {
                Collections.sort(items, activity.comparator);
                long max = 0;
                Iterator iter = items.iterator();
                while(iter.hasNext()) {
                    DayAppStats appStats = (DayAppStats) iter.next();
                    // max is the day's largest uplink plus downlink mobile total; it becomes the
                    // full mark of that day's progress bars.
                    if(appStats.uplinkMobileSize + appStats.downlinkMobileSize > max) {
                        max = appStats.uplinkMobileSize + appStats.downlinkMobileSize;
                    }
                }
                // A day whose apps all used 0 bytes gets a max of 100, so the division in
                // getChildView never divides by zero.
                if(max <= 0) {
                    max = 100;
                }
                Pair g = new Pair(new Pair(date, new Long(max)), items);
                groups.add(g);
            }
        }
    }

    public Object getChild(int groupPosition, int childPosition) {
        
        return ((List) ((Pair) groups.get(groupPosition)).second).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View view, ViewGroup parent) {
        AppRankViewHolder appRankViewHolder;
        
        // Holder pattern: a new row caches its views in an AppRankViewHolder tag, and a recycled
        // row reuses them. Every displayed field is therefore reset below on each call.
        if(view == null) {
            appRankViewHolder = new AppRankViewHolder();
            view = inflater.inflate(R.layout.daily_rank_info_item, null);
            appRankViewHolder.iconView = (ImageView) view.findViewById(R.id.icon_daily_rank);
            appRankViewHolder.titleView = (TextView) view.findViewById(R.id.app_name_daily_rank);
            appRankViewHolder.actionView = (ImageView) view.findViewById(R.id.delete_daily_rank);
            appRankViewHolder.progressView = (ProgressBar) view.findViewById(R.id.daily_rank_progress);
            appRankViewHolder.flowView = (TextView) view.findViewById(R.id.total_size_daily_rank);
            view.setTag(appRankViewHolder);
        } else {
            appRankViewHolder = (AppRankViewHolder)view.getTag();
        }
        // Reset to black because a recycled row may still carry the system-app colour set further
        // down.
        appRankViewHolder.titleView.setTextColor(Color.BLACK);
        
        DayAppStats appStats = (DayAppStats) ((List) ((Pair)groups.get(groupPosition)).second).get(childPosition);
        long max = ((Long) ((Pair) ((Pair)groups.get(groupPosition)).first).second).longValue();
        if(max <= 0) {
            max = 100;
        }
        long flow = 0;
        Drawable icon = null;
        String appName = null;
        String packageName = null;
        boolean isSystem = false;
        if(appStats != null) {
            flow = appStats.uplinkMobileSize + appStats.downlinkMobileSize;
            // Any exception while reading the ApplicationInfo is swallowed, leaving the fields not
            // yet set at their defaults.
            try {
                ApplicationInfo info = (ApplicationInfo) appInfoByUid.get(appStats.uid);
                isSystem = FileSizeFormatter.isSystemApp(info);
                appName = packageManager.getApplicationLabel(info).toString();
                icon = packageManager.getApplicationIcon(info);
                packageName = info.packageName;
            } catch(Exception ex)
            {
            }
        }
        // A row with no readable label is shown under the generic system-app name and treated as a
        // system app, so its button only shows a toast.
        if(appName == null) {
            isSystem = true;
            appName = context.getString(R.string.traffic_system_app_name);
        }
        if(icon == null) {
            icon = context.getResources().getDrawable(R.drawable.file);
        }

        appRankViewHolder.titleView.setText(appName);
        appRankViewHolder.iconView.setImageDrawable(icon);
        appRankViewHolder.flowView.setText(FileSizeFormatter.formatSize(flow));
        // Percentage of the day's top app: 3 MB against a 12 MB max gives 25, and the top app
        // itself shows 100.
        appRankViewHolder.progressView.setProgress((int) (flow * 100 / max));
        
        // Rows that cannot be uninstalled, this app's own row and system apps, get drawable level
        // 1 and a toast listener. Other rows get level 0 and a DailyRankClickListener for their
        // package.
        if(packageName != null && packageName.equalsIgnoreCase(activity.packageName)) {
            appRankViewHolder.actionView.getDrawable().setLevel(1);;
            appRankViewHolder.actionView.setOnClickListener(new SelfUninstallToastListener(this));
        } else if (isSystem) {
            if (activity.itemColors != null)
            {
                // If itemColors is null, the title of a system app stays black.
                appRankViewHolder.titleView.setTextColor(activity.itemColors);
            }
            appRankViewHolder.actionView.getDrawable().setLevel(1);;
            appRankViewHolder.actionView.setOnClickListener(new SysAppUninstallToastListener(this));
        } else {
            appRankViewHolder.actionView.getDrawable().setLevel(0);;
            appRankViewHolder.actionView.setOnClickListener(new DailyRankClickListener(this, packageName));
        }
        return view;
    }

    public int getChildrenCount(int groupPosition) {

        return ((List) ((Pair) groups.get(groupPosition)).second).size();
    }

    public Object getGroup(int groupPosition) {
        
        return groups.get(groupPosition);
    }

    public int getGroupCount() {

        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
            View view, ViewGroup parent) {
        // A new header row is inflated on every call and the recycled view is ignored.
        view = inflater.inflate(R.layout.rank_daily_group_item, null);
        TextView tv = (TextView) view.findViewById(R.id.rank_daily_group_date);
        
        Calendar date = (Calendar) ((Pair)((Pair) groups.get(groupPosition)).first).first;
        // The header total comes from a separate day-total query, not from a sum of the child
        // rows.
        DayTotalStats totalStats = trafficStats.queryDayTotalStats(date);
        String dateFormatString = context.getResources().getString(R.string.rank_daily_date_fmt);
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
        String dateStr = dateFormat.format(date.getTime());
        tv.setText(dateStr);
        tv = (TextView) view.findViewById(R.id.rank_daily_group_flow);
        tv.setText(FileSizeFormatter.formatSize(totalStats.uplinkMobileSize + totalStats.downlinkMobileSize));
        ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
        
        if(isExpanded) {
            arrow.setBackgroundResource(R.drawable.daily_rank_indicator_open);
        } else {
            arrow.setBackgroundResource(R.drawable.daily_rank_indicator_close);
        }
        
        final float scale = context.getResources().getDisplayMetrics().density;
        // Fixed header height of 40 dp, rounded to pixels: at density 1.5 this is 60.5, which
        // truncates to 60.
        int padding = (int) (((double) scale * 40) + 0.5);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, padding));
        return view;
    }

    public boolean hasStableIds() {
        
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        
        return true;
    }

}
