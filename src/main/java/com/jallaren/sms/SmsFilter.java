package com.jallaren.sms;

/**
 * A filter that SmsInterceptor asks about every incoming SMS; filters with a higher priority are
 * asked first and the first one that answers true blocks the message.
 */
public interface SmsFilter {

    int getPriority();

    /**
     * Called for a message already stored in the inbox; true deletes it.
     */
    boolean filterMessage(long threadId, String senderNumber, String body);

    /**
     * Called when the message arrives; true keeps it from reaching the inbox.
     */
    boolean filterSender(String senderNumber, String body);
}
