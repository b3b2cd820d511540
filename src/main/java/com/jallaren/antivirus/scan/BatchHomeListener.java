/*
 * Dialog button handler that points the traffic notification at HomePage with the home-OK text and
 * then closes the batch dialog activity. BatchResultHandler ends a completed batch the same way.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.HomePage;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.nqmobile.antivirus20.retail.R;

class BatchHomeListener
  implements DialogInterface.OnClickListener
{
  final BatchProcessingVirusDialog dialog;

  BatchHomeListener(BatchProcessingVirusDialog argDialog)
  {
    this.dialog = argDialog;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent(this.dialog, HomePage.class);
    String str = this.dialog.getString(R.string.home_state_ok);
    TrafficNotifier.setTrafficIntentAndNotify(this.dialog, localIntent, str, false);
    this.dialog.finish();
  }
}
