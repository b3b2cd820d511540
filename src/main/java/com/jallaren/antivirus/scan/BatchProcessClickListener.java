/*
 * Starts batch removal for the batch dialog. It shows a progress dialog stored on that activity,
 * then runs BatchProcessRunnable on a new thread so the file and package work stays off the UI
 * thread.
 */
package com.jallaren.antivirus.scan;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class BatchProcessClickListener
  implements DialogInterface.OnClickListener
{
  final BatchProcessingVirusDialog dialog;

  BatchProcessClickListener(BatchProcessingVirusDialog argDialog)
  {
    this.dialog = argDialog;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // An existing progress dialog is reused. BatchResultHandler dismisses it and clears the field
    // when the work ends.
    if (this.dialog.progressDialog == null)
    {
      this.dialog.progressDialog = ProgressDialog.show(this.dialog, this.dialog.getString(R.string.app_name), this.dialog.getString(R.string.text_process_wait), true);
      this.dialog.progressDialog.setCancelable(true);
    }
    Thread localThread = new Thread(new BatchProcessRunnable(this));
    localThread.start();
  }
}
