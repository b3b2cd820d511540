/*
 * Handles the cancel button of the subscription reminder dialog that
 * TransactionProcessor.promptSubscribe shows. It first ends the processor's transaction with
 * finish, then closes any open multi-charge screen, and finally shows a message and logs the
 * cancel.
 */
package com.jallaren.antivirus.charge;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final TransactionProcessor processor;

  CancelClickListener(TransactionProcessor paramBaseTransactionProcessor)
  {
    this.processor = paramBaseTransactionProcessor;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.processor.finish();
    TransactionProcessor.closeChargeActivity();
    ActivityHolder.showMessage(this.processor.context, "1901");
    LogUtil.log(LogEvents.CHARGE_CANCEL);
  }
}
