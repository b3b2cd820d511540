/*
 * UI-thread step posted by ResultRunnable; it shows the prepared text as a short toast on the
 * activity's application context.
 */
package com.jallaren.antivirus.taskmanager;

import android.widget.Toast;

class ResultToastRunnable implements Runnable {
  final ResultRunnable resultRunnable;
  final String message;

  ResultToastRunnable( ResultRunnable runnable, String result ) {

    resultRunnable = runnable;
    this.message = result;
  }

  @Override
  public void run() {

    Toast.makeText(resultRunnable.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
  }
}
