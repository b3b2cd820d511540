/*
 * Retry button of the send/receive failure dialog: runs register again, which revalidates and
 * resends the current field values.
 */
package com.jallaren.antivirus.ui.guide;

import android.content.DialogInterface;

class GuideSignupRetryDialogListener
  implements DialogInterface.OnClickListener
{
  final GuideSignup signup;

  GuideSignupRetryDialogListener(GuideSignup signup)
  {
    this.signup = signup;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    signup.register();
  }
}
