/*
 * When a dialog button is clicked, resubmits the password change through submitNewPassword, which
 * validates the current field contents again.
 */
package com.jallaren.antivirus.account;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

  final AccountChangePassword activity;

  RetryClickListener(AccountChangePassword a) {
    activity = a;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.submitNewPassword();
  }
}
