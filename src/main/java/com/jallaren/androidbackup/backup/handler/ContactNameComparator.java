/*
 * Orders contact names without regard to case for the name-to-ids TreeMap in
 * ContactsBackupHandler, so "ab" and "AB" share one key. Both arguments must be Strings, and a
 * null on either side compares as equal.
 */
package com.jallaren.androidbackup.backup.handler;

import java.util.Comparator;

class ContactNameComparator implements Comparator {

    final ContactsBackupHandler pThis;

    ContactNameComparator(ContactsBackupHandler contactsBackupHandler) {

        pThis = contactsBackupHandler;

    }

    @Override
    public int compare(Object object, Object object1) {
        if (object == null || object1 == null) {
            return 0;
        } else {
            String o1 = (String) object;
            String o2 = (String) object1;
            return o1.compareToIgnoreCase(o2);
        }
    }

    @Override
    public boolean equals(Object object) {
        return compare(this, object) == 0;
    }
}
