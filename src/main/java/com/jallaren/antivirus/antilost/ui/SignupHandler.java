/*
 * Handles the sign-up screen's messages: a cancel, a failure, and the register response. The
 * result code in arg1 picks success, the failure dialog, a repeated-username notice or a password
 * error.
 */
package com.jallaren.antivirus.antilost.ui;

import android.os.Handler;
import android.os.Message;

class SignupHandler extends Handler {
    final AntiLostSignup signup;

    SignupHandler(AntiLostSignup signup) { this.signup = signup; }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 5:
            signup.cancelRegister();
            break;

        case 311:
            signup.showRegisterFailDialog();
            break;

        // register response, arg1 carries the result code
        case 310:
            // Codes 1 and 2 lead to the same failure dialog as message 311. Any code other than 0
            // to 4 is ignored.
            switch (msg.arg1) {
            case 0:
                signup.onRegisterSuccess();
                break;

            case 1:
            case 2:
                signup.showRegisterFailDialog();
                break;

            case 3:
                signup.showUsernameRepeat();
                break;

            case 4:
                signup.showPasswordError();
                break;
            }
            
            break;
        }
        
        super.handleMessage(msg);
    }

}
