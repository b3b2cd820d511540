/*
 * Worker-thread body for task code 2. It calls AntivirusHelper.killUnprotectedTasks and posts a
 * toast with the count and the change in getAvailableMemory readings. It does not log, stamp
 * lastKillTime or finish the activity.
 */
package com.jallaren.antivirus.taskmanager;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

class ResultRunnable implements Runnable {
  final DialogActivity activity;

  ResultRunnable( DialogActivity dialogActivity ) {

    activity = dialogActivity;
  }

  @Override
  public void run() {

    long before = FileSizeFormatter.getAvailableMemory(activity.getApplicationContext());
    int count = AntivirusHelper.killUnprotectedTasks(activity);
    // Read straight after killing, with no pause. The difference is taken in whole MiB and clamped
    // to at least 1, so 512 − 512 = 0 is shown as 1.
    long after = FileSizeFormatter.getAvailableMemory(activity.getApplicationContext());
    long mb = (after / (1024 * 1024) - before / (1024 * 1024));
    if (mb <= 0) {
      mb = 1;
    }
    String result = activity.getString(R.string.one_kill_result,
        Integer.valueOf(count), Long.valueOf(mb));

    activity.runOnUiThread(new ResultToastRunnable(this, result));
  }
}
