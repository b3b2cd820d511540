/*
 * Pairs a target Uri with the ContentValues to write there; both are final and set once.
 */
package com.jallaren.androidbackup.contact.vcard;

import android.net.Uri;

public class UriContentValues {
    public final Uri uri;

    public final ContentValues values;

    public UriContentValues(Uri uri, ContentValues values) {
        this.uri = uri;
        this.values = values;
    }
}
