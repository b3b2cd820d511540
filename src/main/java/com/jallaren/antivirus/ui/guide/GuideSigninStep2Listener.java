/*
 * Logs sign-in guide event "2" to both LogEvents and LogUtil, then calls the sign-in activity's
 * login.
 */
package com.jallaren.antivirus.ui.guide;

import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class GuideSigninStep2Listener
  implements View.OnClickListener
{
  final GuideSignin signin;

  GuideSigninStep2Listener(GuideSignin signin)
  {
    this.signin = signin;
  }

  public void onClick(View v)
  {
    LogEvents.record(LogEvents.GUIDE_SIGNIN_EVENT, "2");
    LogUtil.log(LogEvents.GUIDE_SIGNIN_EVENT, "2");
    signin.login();
  }
}
