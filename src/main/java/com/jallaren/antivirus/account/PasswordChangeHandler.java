/*
 * Turns messages from the account request into calls on AccountChangePassword. The message's what
 * field selects the kind of event. For a password change result, arg1 selects the outcome. Each
 * known code leads to exactly one activity callback, and unknown codes at either level fall
 * through without effect.
 */
package com.jallaren.antivirus.account;

import android.os.Handler;
import android.os.Message;

class PasswordChangeHandler extends Handler {

    final AccountChangePassword activity;

    PasswordChangeHandler(AccountChangePassword a) {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // login timeout
            case 5:
                activity.onLoginTimeout();
                break;

            // password change result, arg1 holds the result code
            case 310:
                // arg1 0 means success. Codes 1 and 2 share the network-error path with what 311.
                // Code 3 shows the duplicate-name message and code 4 the invalid-password warning.
                // Any other value is ignored.
                switch (msg.arg1) {
                    case 0:
                        activity.onPasswordChanged();
                        break;

                    case 1:
                    case 2:
                        activity.onNetworkError();
                        break;

                    case 3:
                        activity.onUsernameRepeat();
                        break;

                    case 4:
                        activity.onInvalidPassword();
                        break;

                    default:
                        break;
                }
                break;

            case 311:
                activity.onNetworkError();
                break;

            default:
                break;
        }
        // Every message is passed on afterward to Handler's own handleMessage, whose base
        // implementation is empty.
        super.handleMessage(msg);
    }
}
