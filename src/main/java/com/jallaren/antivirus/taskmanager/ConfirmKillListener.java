/*
 * Positive-button handler for the confirmation dialog that TaskList.onCreateContextMenu shows for
 * a long-pressed row.
 */
package com.jallaren.antivirus.taskmanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.ProcessItem;

class ConfirmKillListener implements DialogInterface.OnClickListener {
  final TaskList taskList;
  final ProcessItem item;

  ConfirmKillListener( TaskList parent, ProcessItem killEntry ) {

    taskList = parent;
    item = killEntry;
  }

  @Override
  public void onClick( DialogInterface dialog, int which ) {

    // Kills inside the click callback itself, with no progress dialog. It then drops the row
    // through removeItem, which also shrinks TaskList.taskItems because the adapter and the
    // activity hold the same list.
    AntivirusHelper.killAndRemoveTask(taskList, item);
    taskList.adapter.removeItem(item, true);
  }
}
