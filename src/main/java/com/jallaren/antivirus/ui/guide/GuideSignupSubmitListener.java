/*
 * Sign button handler: runs register, which validates the fields before any request is sent.
 */
package com.jallaren.antivirus.ui.guide;

import android.view.View;

class GuideSignupSubmitListener
  implements View.OnClickListener
{
  final GuideSignup signup;

  GuideSignupSubmitListener(GuideSignup signup)
  {
    this.signup = signup;
  }

  public void onClick(View v)
  {
    signup.register();
  }
}
