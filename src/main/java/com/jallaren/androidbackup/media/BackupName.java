/*
 * Holds one public name, readable directly or through getName.
 */
package com.jallaren.androidbackup.media;

public class BackupName {
	public String name;

	public String getName() {
		return this.name;
	}
	
	
}
