package com.jallaren.antivirus.blocklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.charge.TransactionProcessor;
import com.jallaren.antivirus.payment.MessageHandler;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.SmsRegisterPref;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

/**
 * Registration by SMS: the server's reply (stored in the guide-register prefs by ChargeFlow) names
 * a number and a text. After the user agrees, the text is sent and the registration command asks
 * the server whether it arrived; until the server confirms, registration stays pending.
 */
public class SmsRegisterManager {
    /**
     * One instance per process. Its flags live only in memory, while the sent and pending state
     * live in the guide-register prefs.
     */
    private static SmsRegisterManager instance;

    private final Context context;
    private int resultCode;
    private int retryCount;
    private boolean needResend;
    private boolean needReconfirm;
    private boolean confirmed;
    private ArrayList<TokenHolder> messages;

    private SmsRegisterManager(Context context) {
        // Uses the application context because the singleton outlives the activity that first asks
        // for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized SmsRegisterManager getInstance(Context context) {
        if (instance == null) {
            instance = new SmsRegisterManager(context);
        }
        return instance;
    }

    private PreferenceStore prefs() {
        return PrefsManager.getInstance(context).guideRegisterPrefs;
    }

    public boolean isSmsSent() {
        return prefs().getBoolean(SmsRegisterPref.sms_register_is_send, false);
    }

    public void setSmsSent(boolean sent) {
        prefs().putBoolean(SmsRegisterPref.sms_register_is_send, sent);
    }

    public void setResultCode(int code) {
        resultCode = code;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public void setNeedResend(boolean value) {
        needResend = value;
    }

    public void setNeedReconfirm(boolean value) {
        needReconfirm = value;
    }

    public void setConfirmed(boolean value) {
        confirmed = value;
    }

    public void onListReady(ArrayList<TokenHolder> list) {
        messages = list;
    }

    /**
     * After the registration command: a confirmed registration ends the pending state; otherwise
     * the SMS counts as not sent, so it is offered again, at most sms_register_times times.
     */
    public void handleSendResult(TransactionProcessor processor, Context ctx) {
        if (confirmed) {
            prefs().putBoolean(SmsRegisterPref.sms_register_is_need_to_register, false);
            setSmsSent(true);
        } else {
            setSmsSent(false);
            // retryCount counts from 0. With the default of 3, pending ends once retryCount is 2
            // or more, since 2 + 1 >= 3.
            if (needResend && retryCount + 1 >= prefs().getInt(SmsRegisterPref.sms_register_times, 3)) {
                prefs().putBoolean(SmsRegisterPref.sms_register_is_need_to_register, false);
            }
        }
        // Reset after each result so this reply's flags do not carry into the next one; confirmed
        // and retryCount keep their values.
        needResend = false;
        needReconfirm = false;
    }

    /**
     * Asks the user to send the registration SMS. On yes the text is sent and the registration
     * command (the reply's NextStepCmd-YES, else 12) is run; the handler hears 6 or 1.
     */
    public void showConfirmDialog(final TransactionProcessor processor, final Activity activity, final MessageHandler handler) {
        final String number = prefs().getString(SmsRegisterPref.sms_register_number, "");
        final String content = prefs().getString(SmsRegisterPref.sms_register_content, "");
        // A reconfirm round shows its own prompt. An empty prompt still shows the dialog.
        String prompt = prefs().getString(needReconfirm ? SmsRegisterPref.sms_register_reconfirm_prompt
                : SmsRegisterPref.sms_register_prompt, "");
        // Nothing is shown without a live activity, or unless both the number and the text are
        // stored.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(number) || TextUtils.isEmpty(content)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(prompt)
                .setPositiveButton(R.string.label_yes, (d, w) -> {
                    boolean sent;
                    try {
                        // Any failure, such as a missing SMS service or permission, is caught and
                        // counts as not sent.
                        activity.getSystemService(SmsManager.class).sendTextMessage(number, null, content, null, null);
                        sent = true;
                    } catch (Exception e) {
                        sent = false;
                    }
                    // Stored before the handler is told, so a listener reading isSmsSent sees the
                    // new value.
                    setSmsSent(sent);
                    if (handler != null) {
                        handler.sendEmptyMessage(sent ? 6 : 1);
                    }
                    if (sent) {
                        // The registration command runs only after a sent SMS. A stored command of
                        // 0 or less falls back to 12.
                        int next = prefs().getInt(SmsRegisterPref.sms_register_next_cmd_yes, 0);
                        BaseActivity base = activity instanceof BaseActivity ? (BaseActivity) activity : null;
                        ChargeManager.runProcessorWithFlag(processor, base, activity, next > 0 ? next : 12, false, resultCode);
                    }
                })
                .setNegativeButton(R.string.label_no, null)
                .show();
    }
}
