/*
 * Dialog button handler for the period-scan virus tip. It opens ScanResult with the extra "from"
 * set to 1 and then closes the tip.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;
import android.content.Intent;

class PeriodScanResultListener implements DialogInterface.OnClickListener
{
  final PeriodScanVirusTip tip;

  PeriodScanResultListener(PeriodScanVirusTip argTip)
  {
    this.tip = argTip;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent intent = new Intent(this.tip, ScanResult.class);
    intent.putExtra("from", 1);

    this.tip.startActivity(intent);
    this.tip.finish();
  }
}
