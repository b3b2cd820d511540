/*
 * Counts each contact handed to commitEntry, logs its running number and display name, and asks
 * that contact's stats object to commit itself through the resolver and the TreeMap supplied at
 * construction.
 */
package com.jallaren.androidbackup.contact.vcard;

import android.content.ContentResolver;

import com.jallaren.androidbackup.Logger;

import java.util.TreeMap;

public class ContactNameIndex implements EntryListener {

	public static String TAG = "vcard.EntryComitter";

	private ContentResolver resolver;
	private int entryCount;
    private TreeMap entries;

    public ContactNameIndex(ContentResolver resolver, TreeMap treemap) {
        this.resolver = resolver;
        this.entries = treemap;
    }

	@Override
	public void begin() {

	}

	@Override
	public void commitEntry(VCardRestoreStats stats) {

		// The counter starts at zero, so the first contact logs as "num:1".
		entryCount++;
        Logger.logDebug("num:" + entryCount + " contact:" + stats.getDisplayName());
		stats.commit(resolver, entries);
	}

	@Override
	public void end() {
	}
}
