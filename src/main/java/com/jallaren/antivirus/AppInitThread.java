/*
 * Runs the splash screen's startup work off the UI thread. It reads the version code and name of a
 * fixed package into the splash, then runs the splash's setup and upgrade steps. It pads the
 * elapsed time to at least two seconds and finally posts message 0 to the splash handler. All
 * results are written into splash fields, so the handler should read them only after that message.
 */
package com.jallaren.antivirus;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.whitelist.AvPreferences;

class AppInitThread extends Thread
{
    final AntiVirusSplash splash;

    AppInitThread(AntiVirusSplash that)
    {
        super();
        splash = that;
    }

    @Override
    public void run()
    {
        try {
            // If the package is not found, the stack trace is printed, versionCode and
            // currentVersionName keep their previous values, and startup carries on.
            PackageInfo pi = splash.packageManager.getPackageInfo(
                    "com.nqmobile.antivirus20.retail", 0);
            splash.versionCode = pi.versionCode;
            splash.currentVersionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        splash.loadSignature();
        splash.startServiceIfNeeded();
        splash.updateChannelId();
        splash.cleanUpdateApk();
        // The seeding steps below run only while ShowFirstPage is on (true until the guide clears
        // it).
        if (PrefsAccessor.getBoolean(splash.appContext, MainPref.ShowFirstPage)) {
            AvPreferences.seedWhiteList(splash.appContext);
            AvPreferences.seedProcessList(splash.appContext);
            splash.setTrafficLimit();
            splash.initVirusForecastDefaults();
        }
        splash.doUpgradeWork2();
        // keep the splash screen visible for at least two seconds
        long cost = System.currentTimeMillis() - splash.startTime;
        // startTime is set by the splash. For example, if setup took 500 ms the thread sleeps 1500
        // ms, and if it took 2500 ms there is no sleep.
        if (cost < 2000L) {
            try {
                Thread.sleep(2000L - cost);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        splash.handler.sendEmptyMessage(0x00);
    }
}
