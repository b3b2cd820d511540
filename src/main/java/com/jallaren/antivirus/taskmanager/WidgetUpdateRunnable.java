/*
 * Background thread body started by DialogActivity.onCreate; it refreshes the widget with the
 * animation flag true, and DialogToastRunnable later refreshes it with false.
 */
package com.jallaren.antivirus.taskmanager;

import com.jallaren.antivirus.widget.AvWidget;

class WidgetUpdateRunnable implements Runnable {
  final DialogActivity activity;

  WidgetUpdateRunnable( DialogActivity dialogActivity ) {

    activity = dialogActivity;
  }

  @Override
  public void run() {

    AvWidget.refreshWidgetWithAnimation(activity.getApplicationContext(), true );
  }
}
