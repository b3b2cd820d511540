/*
 * Checkbox listener that enables the sign-up OK button only when a box is ticked and the email,
 * password and confirmation fields are all non-empty.
 */
package com.jallaren.antivirus.antilost.ui;

import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class SignupCheckedListener implements OnCheckedChangeListener {
    final AntiLostSignup signup;
    final String email;
    final String password;
    final String confirmPassword;

    SignupCheckedListener(AntiLostSignup signup) {
        this.signup = signup;
        // The three texts are read once, when the listener is built, so the check uses those
        // values and not anything typed afterwards. The email is trimmed; the two passwords are
        // not.
        email = signup.accountInput.getText()
                .toString().trim();

        password = signup.passwordInput.getText().toString();
        confirmPassword = signup.repeatPasswordInput
                .getText().toString();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Either the new checked state or the license box's current state is enough to pass the
        // first test. Example: ticked, with the email filled but the confirmation empty, still
        // leaves the button disabled.
        if (isChecked || signup.licenseCheckBox.isChecked()) {
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)
                    || TextUtils.isEmpty(confirmPassword)) {
                signup.okButton.setEnabled(false);
            } else {
                signup.okButton.setEnabled(true);
            }
        } else {
            signup.okButton.setEnabled(false);
        }
    }

}
