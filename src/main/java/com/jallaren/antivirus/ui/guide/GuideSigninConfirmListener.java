/*
 * Confirm handler for a sign-in dialog: pressing the button calls the activity's login.
 */
package com.jallaren.antivirus.ui.guide;

import android.content.DialogInterface;

class GuideSigninConfirmListener
  implements DialogInterface.OnClickListener
{
  final GuideSignin signin;

  GuideSigninConfirmListener(GuideSignin signin)
  {
    this.signin = signin;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    signin.login();
  }
}
