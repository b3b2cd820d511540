package com.jallaren.androidbackup.contact.vcard;

/**
 * Base of the vCard errors raised while reading a vCard file.
 */
public class VCardException extends Exception {
    public VCardException() {
    }

    /**
     * Carries a message only, with no chained cause.
     */
    public VCardException(String message) {
        super(message);
    }
}
