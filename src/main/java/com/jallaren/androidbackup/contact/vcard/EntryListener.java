/*
 * Callbacks a listener receives around contact entries; commitEntry is given each contact's stats
 * object.
 */
package com.jallaren.androidbackup.contact.vcard;

public interface EntryListener {
    public void begin();

    public void commitEntry(VCardRestoreStats contactstats);

    public void end();
}
