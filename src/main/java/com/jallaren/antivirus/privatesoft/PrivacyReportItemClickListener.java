/*
 * Handles a tap on any list item of the privacy report. It requests a delayed popup dismiss and
 * then opens feedback from the report. Position and id play no part, so each item has the same
 * effect.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.PopupHelper;

class PrivacyReportItemClickListener implements
        AdapterView.OnItemClickListener {
    final PrivacyReport privacyReport;

    PrivacyReportItemClickListener(PrivacyReport report) {
        this.privacyReport = report;
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        PopupHelper.dismissDelayed();
        AntivirusHelper.openFeedback((Context) this.privacyReport);
    }
}
