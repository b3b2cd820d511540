/*
 * Focus listener for the sign-in screen; onFocusChange has an empty body, so focus changes trigger
 * nothing here.
 */
package com.jallaren.antivirus.ui.guide;

import android.view.View;

class GuideSigninFocusListener
  implements View.OnFocusChangeListener
{
  final GuideSignin signin;

  GuideSigninFocusListener(GuideSignin signin)
  {
    this.signin = signin;
  }

  public void onFocusChange(View v, boolean hasFocus) {}
}
