/*
 * Orders backup items by getName using a Collator for the Chinese locale, so names sort in that
 * locale's order rather than by character code.
 */
package com.jallaren.antivirus.packagemanager;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class PackageNameComparator implements Comparator
{
    final BackupScanTask owner;

    PackageNameComparator( BackupScanTask backupScanTask )
    {
        owner = backupScanTask;
    }

    public int compareItems( PackageListItem item1,
                             PackageListItem item2 )
    {
        String name1 = item1.getName();
        String name2 = item2.getName();
        // A collator is fetched on every comparison.
        Collator instance = Collator.getInstance( Locale.CHINESE );
        return instance.compare( name1, name2 );
    }

	@Override
	public int compare( Object o1, Object o2 )
	{
		// Both arguments must be PackageListItems or the casts throw ClassCastException.
		return compareItems( (PackageListItem) o1, (PackageListItem) o2 );
	}
}
