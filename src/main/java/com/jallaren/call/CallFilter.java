package com.jallaren.call;

/**
 * A hook that CallInterceptor calls for every call event; filters with a higher priority are
 * called first, and one that answers true ends the event for the filters after it.
 */
public interface CallFilter {

    /**
     * Higher values run first; Collections.sort is stable, so equal priorities keep their order of
     * adding.
     */
    int getPriority();

    /**
     * state is a TelephonyManager CALL_STATE_* value; true while ringing hangs the call up.
     */
    boolean onCallStateChanged(int state, String number);

    /**
     * True stops the filters after it, and CallInterceptor then clears the dialed number, which
     * cancels the call.
     */
    boolean onOutgoingCall(String number);

    /**
     * Called for the newest call-log entry (type is a CallLog.Calls type); true deletes it.
     */
    boolean filterNumber(String number, int type);
}
