/*
 * Checkbox click handler for one row. It copies the checkbox's new state into the row's
 * ProcessItem, then asks TaskList to recompute its select-all flag.
 */
package com.jallaren.antivirus.taskmanager;

import android.view.View;

import com.jallaren.antivirus.settings.ProcessItem;

class ItemCheckListener implements View.OnClickListener {
  final TaskAdapter adapter;
  final ItemViewHolder holder;
  final ProcessItem taskEntry;

  ItemCheckListener( TaskAdapter subTaskAdapter, ItemViewHolder itemViewHolder, ProcessItem processEntry ) {

    adapter = subTaskAdapter;
    holder = itemViewHolder;
    taskEntry = processEntry;
  }

  @Override
  public void onClick( View v ) {

    // A CheckBox toggles itself before its click listener runs, so isChecked is already the new
    // state.
    if (holder.checkBox.isChecked()) {
      taskEntry.selected = true;
    } else {
      taskEntry.selected = false;
    }

    // The cast requires the adapter to be built with a TaskList as its context, as refreshTaskList
    // does; any other context throws ClassCastException.
    TaskList taskList = (TaskList) adapter.context;
    taskList.updateSelectAllState();
  }
}
