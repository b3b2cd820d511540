/*
 * Orders ProtectionItem objects by getFullTitle using a Collator for the Chinese locale, obtained
 * anew on every comparison; AppListManager uses it to sort its app lists.
 */
package com.jallaren.antivirus.protection;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class AppNameComparator implements Comparator {

    @Override
    public int compare(Object obj, Object obj1) {
        return compareByName((ProtectionItem) obj, (ProtectionItem) obj1);
    }

    public int compareByName(ProtectionItem o1, ProtectionItem o2) {
        Collator cmp ;
        
        cmp = Collator.getInstance(Locale.CHINESE);
        return cmp.compare(o1.getFullTitle(), o2.getFullTitle());
    }
}
