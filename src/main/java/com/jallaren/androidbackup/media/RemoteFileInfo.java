/*
 * Describes a remote file by path, size and checksum; size is a boxed Long, so it stays null until
 * setSize stores a value.
 */
package com.jallaren.androidbackup.media;

public class RemoteFileInfo {
	public String path;
	public Long size;
	public String checksum;

	public String getPath() {
		return path;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public Long getSize() {
		return size;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
