/*
 * Makes a tap anywhere on a task row act like a tap on its check box. It reads the row's
 * TaskViewHolder tag and calls performClick, which also runs TaskCheckListener.
 */
package com.jallaren.antivirus.ui;

import android.view.View;
import android.widget.AdapterView;

class TaskItemClickListener implements AdapterView.OnItemClickListener {
    final OneKeySettingsDialog owner;
    TaskItemClickListener(OneKeySettingsDialog owner) {
        this.owner = owner;
    }
    

    public void onItemClick(AdapterView parent, View v, int position, long id) {
        TaskViewHolder holder = (TaskViewHolder)v.getTag();
        holder.checkBox.performClick();
    }

}
