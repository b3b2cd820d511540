/*
 * Routes account request results to the sign-up activity on the handler's thread.
 */
package com.jallaren.antivirus.ui.guide;

import android.os.Handler;
import android.os.Message;

class GuideSignupHandler extends Handler
{
  final GuideSignup signup;

  GuideSignupHandler(GuideSignup signup)
  {
    this.signup = signup;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 5:
      signup.cancelRequest();
      break;
    // For what 310, arg1 selects the outcome: 0 calls onRegisterSuccess, 1 and 2 call
    // onSendReceiveFail, 3 calls onUsernameTaken and 4 calls onPasswordError. Any other value is
    // ignored.
    case 310:
      switch (msg.arg1)
      {
      case 0:
        signup.onRegisterSuccess();
        break;
      case 1:
      case 2:
        signup.onSendReceiveFail();
        break;
      case 3:
        signup.onUsernameTaken();
        break;
      case 4:
        signup.onPasswordError();
        break;
      }
      break;
    case 311:
      signup.onSendReceiveFail();
    }
    super.handleMessage(msg);
  }
}
