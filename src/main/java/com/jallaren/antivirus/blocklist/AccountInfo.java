package com.jallaren.antivirus.blocklist;

import java.io.Serializable;

/**
 * One Feature row of the membership comparison: its name and what a common user and a member get.
 * Passed to MultiChargesActivity inside an intent.
 */
public class AccountInfo implements Serializable {
    /**
     * Kept fixed so the form serialized into the intent stays readable as fields change.
     */
    private static final long serialVersionUID = 1L;
    public String sessionId;
    public String account;
    public String password;
}
