package com.jallaren.antivirus.ui.guide;

import android.view.View;

class GuideSigninRetryListener
  implements View.OnClickListener
{
  final GuideSignin signin;

  GuideSigninRetryListener(GuideSignin signin)
  {
    this.signin = signin;
  }

  /**
   * Opens the password reset page (the forgot-password link).
   */
  public void onClick(View v)
  {
    signin.openResetPassword();
  }
}
