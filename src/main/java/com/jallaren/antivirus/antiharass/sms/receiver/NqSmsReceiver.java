/*
 * Checks an incoming SMS sender by handing the number and text to SmsFilterManager and waiting up
 * to two seconds for the verdict. One static SmsResult is shared by all instances, and
 * filterSender holds its monitor for the whole exchange.
 */
package com.jallaren.antivirus.antiharass.sms.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.antiharass.sms.SmsFilterManager;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.sms.SmsFilter;

public class NqSmsReceiver implements SmsFilter {
    private Context context;
    private SmsFilterManager blocker;
    /**
     * Static and used as the monitor, so checks from every receiver instance run one at a time.
     */
    private static SmsResult result = new SmsResult();

    public NqSmsReceiver(Context context) {
        this.context = context;
        blocker = SmsFilterManager.getInstance(this.context);
    }

    @Override
    public boolean filterMessage(long l, String s, String s1) {
        return false;
    }

    @Override
    public boolean filterSender(String phoneNumber, String content) {
        Logger.logDebug("NqSmsReceiver", phoneNumber + " " + content);
        boolean bool = false;
        if (!TextUtils.isEmpty(phoneNumber)) { //非空判断。
            synchronized (result) {
                try {
                    // Reset before each query so a verdict left from an earlier message is never
                    // read.
                    result.setBlocked(false);
                    blocker.asyncQuery(phoneNumber,content, result);
                    // If no notify comes within 2000 ms, the flag keeps the false set above and
                    // the message is allowed.
                    result.wait(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            bool = result.isBlocked();
        }
        return bool;
    }

    @Override
    public int getPriority() {
        return 80;
    }
}
