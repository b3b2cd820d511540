/*
 * Switches from sign-in to sign-up. It records sign-in guide event "1" with both LogEvents and
 * LogUtil, starts GuideSignup and finishes the sign-in activity so it is not left underneath.
 */
package com.jallaren.antivirus.ui.guide;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class GuideSigninSignupListener
  implements View.OnClickListener
{
  final GuideSignin signin;

  GuideSigninSignupListener(GuideSignin signin)
  {
    this.signin = signin;
  }

  public void onClick(View v)
  {
    LogEvents.record(LogEvents.GUIDE_SIGNIN_EVENT, "1");
    LogUtil.log(LogEvents.GUIDE_SIGNIN_EVENT, "1");
    Intent intent = new Intent(signin, GuideSignup.class);
    signin.startActivity(intent);
    signin.finish();
  }
}
