/*
 * Negative-button handler for the context-menu kill confirmation in TaskList; its onClick has an
 * empty body.
 */
package com.jallaren.antivirus.taskmanager;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
  final TaskList taskList;

  DismissListener( TaskList parent ) {

    taskList = parent;
  }

  @Override
  public void onClick( DialogInterface dialog, int which ) {

  }
}
