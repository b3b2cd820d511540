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
   * Delegates to GuideSignin.retry.
   */
  public void onClick(View v)
  {
    signin.retry();
  }
}
