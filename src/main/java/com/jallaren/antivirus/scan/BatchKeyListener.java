/*
 * Key handler for the batch dialog that turns the Back key into closing the activity.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BatchKeyListener
  implements DialogInterface.OnKeyListener
{
  final BatchProcessingVirusDialog dialog;

  BatchKeyListener(BatchProcessingVirusDialog argDialog)
  {
    this.dialog = argDialog;
  }

  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // Key code 4 is KeyEvent.KEYCODE_BACK. Returning true consumes it, and every other key falls
    // through to the dialog's default handling.
    if (paramInt == 4)
    {
      this.dialog.finish();
      return true;
    }

    return false;
  }
}
