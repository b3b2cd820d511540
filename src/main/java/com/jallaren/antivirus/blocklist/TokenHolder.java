package com.jallaren.antivirus.blocklist;

/**
 * One message line from a server reply or a processor result, shown by the activity in turn.
 */
public class TokenHolder {
    /**
     * Null until set; a holder carries nothing else.
     */
    public String token;
}
