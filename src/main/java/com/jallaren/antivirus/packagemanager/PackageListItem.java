package com.jallaren.antivirus.packagemanager;

import android.graphics.drawable.Drawable;

/**
 * One APK file in the backed-up and SD-card lists: file name, path, formatted size, the app's
 * label, and the check state of its row.
 */
public class PackageListItem {
	String name;
	String path;
	String size;
	String displayName;
	/**
	 * The four-argument constructor leaves packageName and version null until they are set.
	 */
	String packageName;
	String version;
	private Drawable icon;
	/**
	 * The row's check state, false when created.
	 */
	boolean selected;

	public PackageListItem() {
	}

	public PackageListItem(String name, String path, String size, String displayName) {
		this.name = name;
		this.path = path;
		this.size = size;
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getSize() {
		return size;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
