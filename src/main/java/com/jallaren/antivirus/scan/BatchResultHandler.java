/*
 * Handles the completion message posted by the batch worker on this handler's thread. It closes
 * the progress dialog, points the traffic notification at HomePage with the home-OK text, and
 * finishes the batch activity.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.HomePage;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.nqmobile.antivirus20.retail.R;

class BatchResultHandler extends Handler
{
  final BatchProcessingVirusDialog dialog;

  BatchResultHandler(BatchProcessingVirusDialog argDialog)
  {
    this.dialog = argDialog;
  }

  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);

    if (this.dialog.progressDialog != null)
    {
      this.dialog.progressDialog.dismiss();
      // Nulling the field lets BatchProcessClickListener create a fresh progress dialog on the
      // next run.
      this.dialog.progressDialog = null;
    }

    Intent localIntent = new Intent(this.dialog, HomePage.class);
    String str = this.dialog.getString(R.string.home_state_ok);
    TrafficNotifier.setTrafficIntentAndNotify(this.dialog, localIntent, str, false);
    this.dialog.finish();
  }
}
