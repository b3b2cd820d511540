package com.jallaren.androidbackup.contact.vcard;

/**
 * Raised by a parser that meets a VERSION it does not read, so the caller can try another parser.
 */
public class VCardVersionException extends VCardParseException {
    /**
     * This is a subclass of VCardParseException, so a catch for it must come before a catch for
     * the parent.
     */
    public VCardVersionException(String message) {
        super(message);
    }
}
