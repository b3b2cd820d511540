package com.jallaren.android;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jallaren.util.FileSizeFormatter;

import java.io.File;
import java.util.List;

/**
 * Package helpers: starts the system installer for an APK, tells whether a package is installed
 * and whether an activity of this app is in front.
 */
public class ApkInstallHelper {

    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type is what makes the system package installer take this intent; apkPath must
        // name an existing APK file.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Needed because the context may not be an activity, and starting an activity from any
        // other context without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return FileSizeFormatter.isPackageInstalled(context, packageName);
    }

    /** True when the top activity of this app's front task is the named class. */
    public static boolean isActivityInFront(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        // Only this app's own tasks are listed, so another app in front is never seen. className
        // must be the fully qualified name, since getClassName returns that form.
        ComponentName top = tasks.get(0).getTaskInfo().topActivity;
        return top != null && className.equals(top.getClassName());
    }
}
