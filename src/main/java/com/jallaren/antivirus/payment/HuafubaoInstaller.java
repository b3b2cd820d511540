package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.nqmobile.antivirus20.retail.R;

/**
 * Checks for the Huafubao payment app and offers to install it from the market.
 */
public class HuafubaoInstaller {
    static final String PACKAGE = "com.huafubao.pay";

    public static boolean isHuafubaoInstalled(Context context) {
        try {
            // Only whether the package exists matters. NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void installHuafubao(Activity activity) {
        try {
            // Opening the store page fails when no app handles market links. The error is only
            // logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Asks to install Huafubao when it is missing; the callback runs when the user has chosen. */
    public static void promptInstall(final Activity activity, final InstallCallback callback) {
        if (isHuafubaoInstalled(activity)) {
            callback.onDone();
            return;
        }
        // Both buttons call onDone, so the caller goes on whichever the user picks. The install
        // itself is not waited for.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.huafubao)
                .setMessage(R.string.install_huafubao)
                .setPositiveButton(R.string.label_yes, (d, w) -> { installHuafubao(activity); callback.onDone(); })
                .setNegativeButton(R.string.label_cancel, (d, w) -> callback.onDone())
                .show();
    }
}
