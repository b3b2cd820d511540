/*
 * BatchKillTask for a single tapped row, built by TaskList.killTask with a one-element list.
 */
package com.jallaren.antivirus.taskmanager;

import android.app.ProgressDialog;
import android.content.Context;

import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.ui.BatchKillTask;

import java.util.ArrayList;

class KillSingleTask extends BatchKillTask {
  final TaskList taskList;

  KillSingleTask( TaskList parent, Context context, ArrayList items, ProgressDialog dlg ) {

    super(context, items, dlg);
    taskList = parent;
  }

  @Override
  protected void onItemKilled( ProcessItem item ) {

    // Same removal as KillMultipleTasks: the shared list loses the row and the ListView redraws.
    taskList.adapter.removeItem(item, true);
  }
}
