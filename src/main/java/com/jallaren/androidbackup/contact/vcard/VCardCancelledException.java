package com.jallaren.androidbackup.contact.vcard;

/**
 * Raised by a parser that was told to stop before the next vCard.
 */
public class VCardCancelledException extends VCardParseException {
    /**
     * The message is fixed and no cause is carried.
     */
    public VCardCancelledException() {
        super("vCard parsing was cancelled");
    }
}
