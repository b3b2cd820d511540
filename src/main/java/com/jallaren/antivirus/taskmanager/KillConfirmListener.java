/*
 * Positive-button handler for the tap-to-kill dialog. It passes its item to TaskList.killTask,
 * which runs the kill behind a progress dialog and skips this app's own package.
 */
package com.jallaren.antivirus.taskmanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.ProcessItem;

class KillConfirmListener implements DialogInterface.OnClickListener {
  final TaskList taskList;
  final ProcessItem item;

  KillConfirmListener( TaskList parent, ProcessItem killEntry ) {

    taskList = parent;
    item = killEntry;
  }

  @Override
  public void onClick( DialogInterface dialog, int which ) {

    taskList.killTask(item);
  }
}
