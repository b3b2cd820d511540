/*
 * Dialog button listener whose click does nothing, leaving the password-change screen and its
 * fields exactly as they were.
 */
package com.jallaren.antivirus.account;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

  final AccountChangePassword activity;

  DismissClickListener(AccountChangePassword a) {
    activity = a;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // do nothing
  }
}
