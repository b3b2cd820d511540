package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

/**
 * Logs the record-audio click event, then starts VisitPrivacy with two extras: "right" set to
 * "visit_record_audio" and "visit_right_num" set to the report's recordAudioAppCount. The log
 * entry is written before the activity is requested.
 */
class VisitRecordAudioClickListener implements View.OnClickListener {
    final PrivacyReport privacyReport;

    VisitRecordAudioClickListener(PrivacyReport report) {
        this.privacyReport = report;
    }

    @Override
    public void onClick(View view) {
        LogUtil.log(LogEvents.VISIT_RECORD_AUDIO_CLICK);
        Intent intent = new Intent(this.privacyReport, VisitPrivacy.class);
        intent.putExtra("visit_right_num",
                this.privacyReport.recordAudioAppCount);
        intent.putExtra("right", "visit_record_audio");
        this.privacyReport.startActivity(intent);
    }
}
