/*
 * Cancel handler for a sign-in dialog; its empty onClick adds no action to the button press.
 */
package com.jallaren.antivirus.ui.guide;

import android.content.DialogInterface;

class GuideSigninCancelListener
  implements DialogInterface.OnClickListener
{
  final GuideSignin signin;

  GuideSigninCancelListener(GuideSignin signin)
  {
    this.signin = signin;
  }

  public void onClick(DialogInterface dialog, int which) {}
}
