package com.jallaren.androidbackup.contact.vcard;

/**
 * Receives what a parser reads: the file's start and end, each vCard's start and end, and every
 * property of a vCard with its name (upper case) and its decoded values.
 */
public interface VCardEntryHandler {
    void start();

    void end();

    void startEntry();

    void endEntry();

    /**
     * VCardComposer ignores properties that come outside startEntry and endEntry.
     */
    void onProperty(String name, VCardProperty property);
}
