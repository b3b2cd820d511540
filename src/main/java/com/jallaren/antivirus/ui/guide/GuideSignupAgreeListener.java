/*
 * Enables or disables the sign button when the license checkbox changes. The decision uses the
 * three field values copied when the listener was built.
 */
package com.jallaren.antivirus.ui.guide;

import android.text.TextUtils;
import android.widget.CompoundButton;

class GuideSignupAgreeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final GuideSignup signup;
  /**
   * These values are copied once here; later edits reach this check only through a freshly built
   * listener.
   */
  final String email;
  final String password;
  final String repeatPassword;

  GuideSignupAgreeListener(GuideSignup signup)
  {
    this.signup = signup;
    email = signup.accountEdit.getText().toString().trim();
    password = signup.passwordEdit.getText().toString();
    repeatPassword = signup.repeatPasswordEdit.getText().toString();
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // The button turns on only when a checked state is seen and all three copied values are
    // non-empty; otherwise it stays off.
    if ((isChecked) || (signup.licenseCheckBox.isChecked()))
    {
      if ((TextUtils.isEmpty(email)) || (TextUtils.isEmpty(password)) || (TextUtils.isEmpty(repeatPassword)))
      {
        signup.signButton.setEnabled(false);
      }
      else
      {
        signup.signButton.setEnabled(true);
      }
    }
    else {
      signup.signButton.setEnabled(false);
    }
  }
}
