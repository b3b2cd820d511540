/*
 * Opens the package detail screen for the tapped app. It passes the app's package name and, when
 * the label can be looked up, its display label.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.whitelist.AppInfo;

class VisitPrivacyItemClickListener implements
        AdapterView.OnItemClickListener {
    final VisitPrivacy visitPrivacy;

    VisitPrivacyItemClickListener(VisitPrivacy privacy) {
        this.visitPrivacy = privacy;
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        AppInfo info = (AppInfo) ((ListView) parent)
                .getItemAtPosition(position);
        Intent intent = new Intent(this.visitPrivacy, ApkInfoActivity.class);
        intent.putExtra("package_name", info.getPackageName());
        try {
            // The flag value 1 equals PackageManager.GET_ACTIVITIES. If the package is no longer
            // installed, the lookup throws and "apk_name" is left out. The activity still starts
            // with only the package name.
            String apkName = this.visitPrivacy.packageManager
                    .getApplicationInfo(info.getPackageName(), 1)
                    .loadLabel(this.visitPrivacy.packageManager).toString();
            intent.putExtra("apk_name", apkName);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        this.visitPrivacy.startActivity(intent);
    }
}
