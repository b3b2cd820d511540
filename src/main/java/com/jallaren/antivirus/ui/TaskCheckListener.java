/*
 * Copies a task check box's state into its ProcessItem's selected flag. A CompoundButton has
 * already toggled when onClick runs, so the flag follows the new state. getView sets a new
 * listener on each bind, so a recycled box updates the task it currently shows.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.settings.ProcessItem;

class TaskCheckListener implements View.OnClickListener {
    final TaskListAdapter adapter ;
    final TaskViewHolder holder ;
    final ProcessItem task;
    
    TaskCheckListener(TaskListAdapter adapter, TaskViewHolder holder, ProcessItem task) {
        this.adapter = adapter;
        this.holder = holder;
        this.task = task;
    }

    public void onClick(View v) {
        if (holder.checkBox.isChecked()) {
            task.selected = true;
        } else {
            task.selected = false;
        }
        
    }

}
