/*
 * Dialog handler that picks the latest virus database version from the last reply as the selected
 * version. It then runs command 12 through ChargeManager with the task's activity, context,
 * background flag and scene.
 */
package com.jallaren.antivirus.charge;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;

class LatestVersionClickListener
  implements DialogInterface.OnClickListener
{
  final ChargeTask task;

  LatestVersionClickListener(ChargeTask paramChargeTask)
  {
    this.task = paramChargeTask;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.task.selectedVersion = this.task.transactionInfo.reply;
    ChargeManager.runProcessorWithFlag(this.task, this.task.activity, this.task.context, 12, this.task.background, this.task.clientScene);
  }
}
