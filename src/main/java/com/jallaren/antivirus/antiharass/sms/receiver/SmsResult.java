package com.jallaren.antivirus.antiharass.sms.receiver;

/**
 * Mutable blocked flag handed from the SMS receiver to the interception task.
 */
public class SmsResult {
    private boolean blocked = false;

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlocked() {
        return blocked;
    }
}
