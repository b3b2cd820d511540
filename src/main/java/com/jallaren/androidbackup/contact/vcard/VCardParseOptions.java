package com.jallaren.androidbackup.contact.vcard;

/**
 * Options for reading a vCard file: the charset of its text and the vCard type of its names.
 */
public class VCardParseOptions {
    /**
     * There are no setters, so every instance holds UTF-8 and FLAG_V21, which is what parseType
     * gives for "default".
     */
    private String charset = "UTF-8";

    private int vcardType = VCardTypes.parseType("default");

    public String getCharset() {
        return charset;
    }

    public int getVCardType() {
        return vcardType;
    }
}
