/*
 * Dialog handler that applies the purchased virus database version from the last reply as the
 * selected version, then runs command 12 through ChargeManager. It does nothing when either
 * version from the reply is empty, or when the purchased version fails the range check.
 */
package com.jallaren.antivirus.charge;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;

class PurchasedVersionClickListener
  implements DialogInterface.OnClickListener
{
  final ChargeTask task;

  PurchasedVersionClickListener(ChargeTask paramChargeTask)
  {
    this.task = paramChargeTask;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if ((TextUtils.isEmpty(this.task.transactionInfo.forward)) || (TextUtils.isEmpty(this.task.transactionInfo.reply))) {
      return;
    }

    // only a purchased version newer than the local one and older than the latest is applied
    if ((this.task.transactionInfo.forward.compareTo(PrefsAccessor.getStringWithDefault(this.task.context, MainPref.virusDBVer, "2014042401")) > 0) && (this.task.transactionInfo.forward.compareTo(this.task.transactionInfo.reply) < 0))
    {
      // The versions compare as strings, not numbers. For example, purchased "0105", local "0103"
      // and latest "0110" pass the check, but "9" also counts as newer than a local "10", because
      // '9' sorts after '1'.
      this.task.selectedVersion = this.task.transactionInfo.forward;

      ChargeManager.runProcessorWithFlag(this.task, this.task.activity, this.task.context, 12, this.task.background, this.task.clientScene);
    }
  }
}
