/*
 * Negative-button handler for the tap-to-kill confirmation that TaskList.onListItemClick opens;
 * its onClick has an empty body, so pressing cancel runs no code of its own.
 */
package com.jallaren.antivirus.taskmanager;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
  final TaskList taskList;

  CancelListener( TaskList parent ) {

    taskList = parent;
  }

  @Override
  public void onClick( DialogInterface dialog, int which ) {

  }
}
