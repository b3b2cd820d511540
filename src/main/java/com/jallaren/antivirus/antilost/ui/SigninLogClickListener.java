/*
 * Click listener that starts a login and then logs event code1135 with a value chosen from the
 * login type.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class SigninLogClickListener implements OnClickListener {
    final AntiLostSignin signin;

    SigninLogClickListener(AntiLostSignin signin ) { this.signin = signin; }
    @Override
    public void onClick(View v) {
        signin.login();
        // Login types 20, 15 and 2 map to the values 1, 3 and 2; any other type logs nothing. The
        // login call always comes first.
        if (signin.loginType == 20) {
            LogEvents.record(LogUtil.code1135, "1");
            LogUtil.log(LogUtil.code1135, 1);
        } else if (signin.loginType == 15) {
            LogEvents.record(LogUtil.code1135, "3");
            LogUtil.log(LogUtil.code1135, 3);
        } else if (signin.loginType == 2) {
            LogEvents.record(LogUtil.code1135, "2");
            LogUtil.log(LogUtil.code1135, 2);
        }
    }
}
