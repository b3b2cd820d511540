/*
 * Focus listener for the sign-in screen whose handler is empty, so focus changes on the views it
 * is attached to trigger nothing.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;
import android.view.View.OnFocusChangeListener;

class SigninFocusListener implements OnFocusChangeListener{
    final AntiLostSignin signin;

    SigninFocusListener(AntiLostSignin signin) { this.signin = signin; }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

}
