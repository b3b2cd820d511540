/*
 * Handles the confirm button of the subscription reminder dialog. It starts a new request with
 * command 9 through ChargeManager, passing the processor's activity, context, background flag and
 * client scene.
 */
package com.jallaren.antivirus.charge;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class ChargeClickListener
  implements DialogInterface.OnClickListener
{
  final TransactionProcessor processor;

  ChargeClickListener(TransactionProcessor paramBaseTransactionProcessor)
  {
    this.processor = paramBaseTransactionProcessor;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // clientScene is 116 here, because promptSubscribe sets that scene just before it shows this
    // dialog.
    ChargeManager.runProcessorWithFlag(this.processor, this.processor.activity, this.processor.context, 9, this.processor.background, this.processor.clientScene);
    LogUtil.log(LogEvents.CHARGE_CONFIRM);
    ActivityHolder.showMessage(this.processor.context, "1900");
  }
}
