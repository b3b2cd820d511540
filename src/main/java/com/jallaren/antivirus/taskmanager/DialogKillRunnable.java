/*
 * Worker-thread body for task code 1. It calls AntivirusHelper.killUnprotectedTasks, whose return
 * value is the count shown, and compares getAvailableMemory readings taken before and after. It
 * then posts the summary text to the UI thread, where DialogToastRunnable shows it and closes the
 * activity, and logs the same two numbers.
 */
package com.jallaren.antivirus.taskmanager;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

class DialogKillRunnable implements Runnable {
  final DialogActivity activity;

  DialogKillRunnable( DialogActivity dialogActivity ) {

    activity = dialogActivity;
  }

  @Override
  public void run() {

    long before = FileSizeFormatter.getAvailableMemory(activity.getApplicationContext());
    int count = AntivirusHelper.killUnprotectedTasks(activity);
    
    try {
      // Pause 1.5 s before the second reading; an interrupt only prints its trace, and the reading
      // still goes ahead.
      Thread.sleep(1500L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    long after = FileSizeFormatter.getAvailableMemory(activity.getApplicationContext());
    // Each reading is truncated to whole MiB before subtracting, and a result of zero or less is
    // shown as 1. For example, 300.4 MiB before and 300.9 MiB after gives 300 − 300 = 0, which is
    // reported as 1.
    long mb = (after / (1024 * 1024) - before / (1024 * 1024));
    if (mb <= 0) {
      mb = 1;
    }
    
    String result = activity.getString(R.string.one_kill_result,
        Integer.valueOf(count), Long.valueOf(mb));

    activity.runOnUiThread(new DialogToastRunnable(this, result));
    DialogActivity.lastKillTime = System.currentTimeMillis();
    LogUtil.log(LogEvents.ONE_KEY_KILL, String.valueOf(count), String.valueOf(mb));
    
    ActivityHolder.showMessage(activity, "2201", String.valueOf(count), String.valueOf(mb));
  }
}
