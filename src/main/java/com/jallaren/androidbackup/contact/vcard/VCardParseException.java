package com.jallaren.androidbackup.contact.vcard;

/**
 * Raised when the vCard text cannot be read as vCard.
 */
public class VCardParseException extends VCardException {
    /**
     * Leaves the message null, so callers reading getMessage must allow for that.
     */
    public VCardParseException() {
    }

    public VCardParseException(String message) {
        super(message);
    }
}
