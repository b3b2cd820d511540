/*
 * Runs on the Timer's thread after its delay and posts a message with what 300 to the tip's
 * handler, so the follow-up work runs on that handler's thread.
 */
package com.jallaren.antivirus.scan;

import android.os.Message;

import java.util.TimerTask;

class UninstallTimerTask extends TimerTask
{
  final MonitorUninstallListener owner;

  UninstallTimerTask(MonitorUninstallListener argOwner)
  {
    this.owner = argOwner;
  }

  public void run() {
    Message localMessage = new Message();
    localMessage.what = 300;
    this.owner.tip.handler.sendMessage(localMessage);
  }
}
