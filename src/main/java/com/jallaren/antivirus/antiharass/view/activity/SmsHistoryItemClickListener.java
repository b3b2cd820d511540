package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.antiharass.model.TimedRecord;

/**
 * Opens the blocked messages of the tapped thread.
 */
class SmsHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final BlockSMSHistoryActivity activity;

    SmsHistoryItemClickListener(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item at the tapped position is cast to TimedRecord, so the adapter must hold only
        // TimedRecord items.
        TimedRecord record = (TimedRecord) activity.smsListView.getItemAtPosition(position);
        Intent intent = new Intent(activity, BlockSmsHistoryDetailActivity.class);
        // The record's timestamp holds its thread id.
        intent.putExtra("threadid", record.getTimestamp());
        // Falls back to the address when the name is null or empty, so an unnamed sender still
        // gets a title.
        intent.putExtra("name", TextUtils.isEmpty(record.getName()) ? record.getAddress() : record.getName());
        activity.startActivity(intent);
    }
}
