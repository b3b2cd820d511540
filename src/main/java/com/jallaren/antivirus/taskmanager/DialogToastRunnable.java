/*
 * UI-thread step posted by DialogKillRunnable. It shows the result toast, refreshes the widget
 * with its animation flag false, closes the DialogActivity and stamps lastKillTime again, so the
 * final stamp marks when the dialog closed.
 */
package com.jallaren.antivirus.taskmanager;

import android.widget.Toast;

import com.jallaren.antivirus.widget.AvWidget;

class DialogToastRunnable implements Runnable {
  final DialogKillRunnable killRunnable;
  final String message;

  DialogToastRunnable( DialogKillRunnable dialogKillRunnable, String result ) {

    killRunnable = dialogKillRunnable;
    this.message = result;
  }

  @Override
  public void run() {

    try {
      // Waits another 1.5 s on the UI thread before the toast appears; an interrupt is printed and
      // ignored.
      Thread.sleep(1500L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    
    Toast.makeText(killRunnable.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    
    AvWidget.refreshWidgetWithAnimation(killRunnable.activity.getApplicationContext(), false );
    killRunnable.activity.finish();
    DialogActivity.lastKillTime = System.currentTimeMillis();
  }
}
