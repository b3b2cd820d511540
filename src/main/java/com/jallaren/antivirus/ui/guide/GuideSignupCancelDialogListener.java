/*
 * Cancel button of the send/receive failure dialog; the empty onClick adds no action, so no retry
 * happens.
 */
package com.jallaren.antivirus.ui.guide;

import android.content.DialogInterface;

class GuideSignupCancelDialogListener
  implements DialogInterface.OnClickListener
{
  final GuideSignup signup;

  GuideSignupCancelDialogListener(GuideSignup signup)
  {
    this.signup = signup;
  }

  public void onClick(DialogInterface dialog, int which) {}
}
