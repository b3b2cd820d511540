/*
 * When the OK button is clicked, starts validating and submitting the new password.
 */
package com.jallaren.antivirus.account;

import android.view.View;

class ValidateClickListener implements View.OnClickListener {

  final AccountChangePassword activity;

  ValidateClickListener(AccountChangePassword a) {
    activity = a;
  }

  @Override
  public void onClick(View v) {
    activity.submitNewPassword();
  }
}
