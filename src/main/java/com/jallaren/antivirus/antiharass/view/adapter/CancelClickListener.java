/*
 * Handles the cancel button of the delete confirmation and only dismisses the dialog; the adapter
 * it holds is not read.
 */
package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.DialogInterface;

class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final BlackWhiteListAdapter adapter;

  CancelClickListener(BlackWhiteListAdapter adapter)
  {
    this.adapter = adapter;
  }
    
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
