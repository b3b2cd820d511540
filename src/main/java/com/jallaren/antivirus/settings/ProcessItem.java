/*
 * Describes one running process and loads its memory use, icon and label from system services on
 * first request, caching each one in a field. Sorting uses label order, while equals and hashCode
 * use only uid, so a TreeSet merges items with equal labels and a HashSet merges items that share
 * a uid.
 */
package com.jallaren.antivirus.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;

public class ProcessItem implements Comparable {
    public int pid;
    public int uid;
    public int flags;
    public boolean selected = true;
    public String packageName;
    public String processName;
    public String label;
    public String versionName;
    public Drawable icon;
    /**
     * Its flags are printed as APP_LEVEL in toString.
     */
    public FilterRules filter = new FilterRules();
    private ActivityManager activityManager;
    private PackageManager packageManager;

    private String title;
    private String extra;
    private int cachedPrivateDirty;

    /**
     * Zero means not yet fetched, so a process that reports zero is queried again on every call; a
     * null context returns 0 without caching anything.
     */
    public int getPrivateDirty(Context context) {
        if (cachedPrivateDirty > 0) return cachedPrivateDirty;
        if (context == null) return 0;
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        }
        // Asks for exactly one pid, so the result is read from index 0.
        Debug.MemoryInfo[] memories = activityManager.getProcessMemoryInfo(new int[]{pid});

        cachedPrivateDirty = memories[0].getTotalPrivateDirty();
        return cachedPrivateDirty;
    }

    /**
     * Both labels must be non-null; label stays null until getLabel or setLabel fills it.
     */
    public int compareLabel(ProcessItem another) {
        return label.compareTo(another.label);
    }

    public String getTitle() {
        return title;
    }

    public void setCachedPrivateDirty(int cachedPrivateDirty) {
        this.cachedPrivateDirty = cachedPrivateDirty;
    }


    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * If the package is not found, the error is printed and null is returned, and the lookup runs
     * again on the next call.
     */
    public Drawable getIcon(Context context) {
        if (icon != null) return icon;
        if (context == null) return null;
        if (packageManager == null) {
            packageManager = context.getApplicationContext().getPackageManager();
        }
        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLabel(Context context) {
        if (label != null) return label;
        if (context == null) return null;
        if (packageManager == null) {
            packageManager = context.getApplicationContext().getPackageManager();
        }
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            label = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to the package name and caches it, so later calls return it without
            // another lookup.
            label = packageName;
        }
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Any argument that is not a ProcessItem throws ClassCastException.
     */
    public int compareTo(Object another) {
        return compareLabel((ProcessItem) another);
    }

    /**
     * Ignores its context and returns the flag, which starts as true.
     */
    public boolean isSelected(Context context) {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        ProcessItem item = (ProcessItem) o;
        if (uid != item.uid) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Equal uids give equal hashes, which matches equals.
        return uid + 31;
    }

    @Override
    public String toString() {
        return String.format("(:PKG_NAME '%s' :PROC_NAME '%s' :PID %d :SEL_STAT %B : APP_LEVEL '%d' : UID %d )", packageName, processName, pid, selected, filter.getFlags(), uid);
    }
}
