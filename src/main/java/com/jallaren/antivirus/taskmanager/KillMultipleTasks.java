/*
 * BatchKillTask that TaskList.killTasks builds for all checked rows; for each item passed to
 * onItemKilled, that row leaves the list.
 */
package com.jallaren.antivirus.taskmanager;

import android.app.ProgressDialog;
import android.content.Context;

import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.ui.BatchKillTask;

import java.util.ArrayList;

class KillMultipleTasks extends BatchKillTask {
  final TaskList taskList;

  KillMultipleTasks( TaskList parent, Context context, ArrayList item, ProgressDialog dlg ) {

    super(context, item, dlg);
    taskList = parent;
  }

  @Override
  protected void onItemKilled( ProcessItem item ) {

    // removeItem also shrinks TaskList.taskItems, because the adapter and the activity share one
    // list, and it notifies the ListView to redraw.
    taskList.adapter.removeItem(item, true);
  }
}
