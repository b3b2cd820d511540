/*
 * Turns message codes into updates on a ProgressSlidePanel's two dialogs and hook methods. Codes
 * 1, 3 and 4 show, retext and dismiss the blocking dialog; codes 6 to 10 show, reset, size,
 * advance and dismiss the progress dialog; codes 5, 11, 12, 13 and 39 call the panel's overridable
 * hooks. Dialog work is skipped once the panel's isActive flag is false, so messages arriving
 * after destroy leave the dialogs alone.
 */
package com.jallaren.antivirus;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class ProgressMessageHandler extends Handler {
    final ProgressSlidePanel panel;

    ProgressMessageHandler(ProgressSlidePanel panel) {
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Blocking progress dialog messages
            case 1:
                // dialog must already be assigned when code 1 arrives while the panel is active.
                if (panel.isActive) {
                    panel.lockOrientation();
                    panel.dialog.show();
                }
                break;

            case 4:
                // The field is cleared even when inactive, but orientation is restored only for an
                // active panel.
                if (panel.dialog != null && panel.isActive) {
                    panel.dialog.cancel();
                }
                panel.dialog = null;
                if (panel.isActive) {
                    panel.restoreOrientation();
                }
                break;

            case 5:
                panel.onPostHide();
                break;

            case 3: {
                if (panel.isActive && panel.dialog != null) {
                    // A null obj keeps the previous message text.
                    if (msg.obj != null) {
                        panel.message = (String) msg.obj;
                    }

                    panel.dialog.setMessage(panel.message);
                }
            }
                break;

            // Non blocking progress dialog messages
            case 6:
                if (panel.isActive && panel.progressDialog != null) {
                    panel.lockOrientation();
                    panel.progressDialog.show();
                }
                break;

            case 10:
                if (panel.progressDialog != null && panel.isActive) {
                    panel.progressDialog.cancel();
                }
                panel.progressDialog = null;
                // Unlike code 4, orientation is restored here even when the panel is inactive.
                panel.restoreOrientation();
                break;

            case 7: {
                if (panel.isActive && panel.progressDialog != null) {
                    // Code 7 resets to a 0-of-100 bar and clears both stored texts.
                    panel.progressDialog.getProgressBar().setMax(100);
                    panel.progressDialog.getProgressBar().setProgress(0);
                    panel.progressTitle = "";
                    panel.progressDialog.getLeftText().setText(
                            panel.progressTitle);
                    panel.progressMessage = "";
                    panel.progressDialog.getRightText().setText(
                            panel.progressMessage);
                }
            }
                break;

            case 8: {
                if (panel.isActive && panel.progressDialog != null) {
                    // arg1 is the new maximum, e.g. 250 gives a 0-of-250 bar; stored texts are
                    // shown only when non-empty.
                    panel.progressDialog.getProgressBar().setMax(msg.arg1);
                    panel.progressDialog.getProgressBar().setProgress(0);
                    if (!TextUtils.isEmpty(panel.progressTitle)) {
                        panel.progressDialog.getLeftText().setText(
                                panel.progressTitle);
                    }
                    if (!TextUtils.isEmpty(panel.progressMessage)) {
                        panel.progressDialog.getRightText().setText(
                                panel.progressMessage);
                    }
                }
            }
                break;

            case 9: {
                if (panel.isActive && panel.progressDialog != null) {
                    // arg1 is the absolute progress value, not an increment.
                    panel.progressDialog.getProgressBar().setProgress(msg.arg1);
                    if (!TextUtils.isEmpty(panel.progressTitle)) {
                        panel.progressDialog.getLeftText().setText(
                                panel.progressTitle);
                    }
                    if (!TextUtils.isEmpty(panel.progressMessage)) {
                        panel.progressDialog.getRightText().setText(
                                panel.progressMessage);
                    }
                }
            }
                break;

            // Generic messages

            case 11:
                panel.onPreStart();
                break;

            case 39: {
                // obj must be a String or null, or the cast throws; both hooks run, the text one
                // first.
                String s = (String) msg.obj;
                int value = msg.arg1;
                panel.onTextMessage(s);
                panel.onIntMessage(value);
            }
                break;
            case 12:
                panel.handleCustomMessage(msg);
                break;

            case 13:
                panel.onMessageReceived(msg);
                break;

            default:
                break;
        }
        // Passed on to Handler after the switch for every code.
        super.handleMessage(msg);
    }
}
