/*
 * Responds to the report's more button. It swaps the button background to the pressed menu
 * drawable, then shows the report's menu items in a list popup anchored to that button. The
 * report's item click listener handles the choice.
 */
package com.jallaren.antivirus.privatesoft;

import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class PrivacyReportButtonListener implements View.OnClickListener {
    final PrivacyReport privacyReport;

    PrivacyReportButtonListener(PrivacyReport report) {
        this.privacyReport = report;
    }

    @Override
    public void onClick(View view) {
        privacyReport.moreButton.setBackgroundDrawable(this.privacyReport
                .getResources().getDrawable(
                        R.drawable.custom_settings_menu_pressed));
        PopupHelper.showListPopup(privacyReport, privacyReport.menuItems,
                privacyReport.menuItemClickListener,
                this.privacyReport.moreButton, this.privacyReport);
    }
}
