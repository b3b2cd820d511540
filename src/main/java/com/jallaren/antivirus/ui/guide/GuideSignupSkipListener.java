/*
 * Skip button: goes straight to the slide panel without registering and closes sign-up.
 */
package com.jallaren.antivirus.ui.guide;

import android.view.View;

class GuideSignupSkipListener
  implements View.OnClickListener
{
  final GuideSignup signup;

  GuideSignupSkipListener(GuideSignup signup)
  {
    this.signup = signup;
  }

  public void onClick(View v)
  {
    signup.openSlidePanel();
  }
}
