/*
 * Switches from sign-up to the sign-in screen and finishes sign-up, so it does not stay
 * underneath.
 */
package com.jallaren.antivirus.ui.guide;

import android.content.Intent;
import android.view.View;

class GuideSignupSigninListener
  implements View.OnClickListener
{
  final GuideSignup signup;

  GuideSignupSigninListener(GuideSignup signup)
  {
    this.signup = signup;
  }

  public void onClick(View v)
  {
    Intent intent = new Intent(signup, GuideSignin.class);
    signup.startActivity(intent);
    signup.finish();
  }
}
