/*
 * Sorts AppInfo entries by the application label that the package manager loads for each one. It
 * uses a Chinese-locale collator, and the load task applies it to each group of apps.
 */
package com.jallaren.antivirus.privatesoft;

import com.jallaren.antivirus.whitelist.AppInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class AppLabelComparator implements Comparator<AppInfo> {
    final VisitPrivacyLoadTask loadTask;

    AppLabelComparator(VisitPrivacyLoadTask task) {
        this.loadTask = task;
    }

    public int compareAppLabels(AppInfo first,
                                AppInfo second) {
        String firstLabel = first.getPackageInfo().applicationInfo
                .loadLabel(this.loadTask.visitPrivacy.packageManager)
                .toString();
        String secondLabel = second.getPackageInfo().applicationInfo
                .loadLabel(this.loadTask.visitPrivacy.packageManager)
                .toString();
        // Each comparison loads both labels again and fetches a new Collator.
        return Collator.getInstance(Locale.CHINESE).compare(firstLabel, secondLabel);
    }

    @Override
    public int compare(AppInfo first, AppInfo second) {
        return compareAppLabels(first, second);
    }
}
