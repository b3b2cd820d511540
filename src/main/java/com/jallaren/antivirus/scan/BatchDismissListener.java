/*
 * Dialog button handler that closes the owning BatchProcessingVirusDialog activity without
 * processing any of the listed items.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

class BatchDismissListener
  implements DialogInterface.OnClickListener
{
  final BatchProcessingVirusDialog dialog;

  BatchDismissListener(BatchProcessingVirusDialog argDialog)
  {
    this.dialog = argDialog;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.dialog.finish();
  }
}
