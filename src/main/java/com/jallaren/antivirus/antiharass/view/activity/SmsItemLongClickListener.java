package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.antiharass.model.TimedRecord;

class SmsItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BlockSMSHistoryActivity activity;

    SmsItemLongClickListener(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showItemMenu((TimedRecord) activity.smsListView.getItemAtPosition(position));
        // Returning true consumes the long press, so the item click does not also open the thread.
        return true;
    }
}
