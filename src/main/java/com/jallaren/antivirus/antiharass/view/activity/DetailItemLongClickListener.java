package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.antiharass.model.TimedRecord;

class DetailItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BlockSmsHistoryDetailActivity activity;

    DetailItemLongClickListener(BlockSmsHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        activity.showItemMenu((TimedRecord) activity.listView.getItemAtPosition(position));
        return true;
    }
}
