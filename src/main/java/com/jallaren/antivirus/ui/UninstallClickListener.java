/*
 * Delete-icon listener for an ordinary app row: it opens the system uninstall screen for its
 * package by starting an ACTION_DELETE intent with a package: URI from the adapter's context. A
 * null package name makes the click do nothing.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UninstallClickListener implements View.OnClickListener {
    private final String packageName;
    final TrafficRankAdapter adapter;

    UninstallClickListener(TrafficRankAdapter adp, String pkg) {
        adapter = adp;
        packageName = pkg;
    }

    @Override
    public void onClick(View arg0) {
        if (packageName == null) {
            return;
        }
        Uri packageUri = Uri.fromParts("package", packageName, null);
        final Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        adapter.context.startActivity(intent);
    }
}
