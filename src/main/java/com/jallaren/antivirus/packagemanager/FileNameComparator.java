/*
 * Orders package items by the last name component of their paths with String.compareTo. The order
 * is therefore case-sensitive by char value; for example, "B.apk" sorts before "a.apk".
 */
package com.jallaren.antivirus.packagemanager;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
	final SdApkScanTask task;

	FileNameComparator(SdApkScanTask task) {
		this.task = task;
	}

	public int compareByFileName(PackageListItem lfs, PackageListItem rhs) {
		String ln = new File(lfs.getPath()).getName();
		String rn = new File(rhs.getPath()).getName();
		return ln.compareTo(rn);
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareByFileName((PackageListItem) object1,
				(PackageListItem) object2);
	}
}
