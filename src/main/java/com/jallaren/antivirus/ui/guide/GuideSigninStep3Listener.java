/*
 * Logs sign-in guide event "3" to both LogEvents and LogUtil, then enters the app through the
 * sign-in activity.
 */
package com.jallaren.antivirus.ui.guide;

import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class GuideSigninStep3Listener
  implements View.OnClickListener
{
  final GuideSignin signin;

  GuideSigninStep3Listener(GuideSignin signin)
  {
    this.signin = signin;
  }

  public void onClick(View v)
  {
    LogEvents.record(LogEvents.GUIDE_SIGNIN_EVENT, "3");
    LogUtil.log(LogEvents.GUIDE_SIGNIN_EVENT, "3");
    signin.enterApp();
  }
}
