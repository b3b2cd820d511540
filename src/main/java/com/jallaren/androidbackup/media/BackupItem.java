/*
 * Mutable record of one backed-up file: name, size, status, local and remote paths, and creation
 * and modification times. Fields are public, so the accessors and direct field access reach the
 * same state, and no setter checks its input.
 */
package com.jallaren.androidbackup.media;

public class BackupItem{
	public long size;
	/**
	 * Plain int; this class defines no status values.
	 */
	public int status;
	public String name;
	public String localPath;
	public String remotePath;
	public long createdTime;
	public long modifiedTime;
	
	public long getSize(){
		return this.size;
	}
	
	public void setStatus(int status){
		this.status = status;
	}
	
	public void setSize(long size){
		this.size = size;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public int getStatus(){
		return this.status;
	}
	
	public void setCreatedTime(long createdTime){
		this.createdTime = createdTime;
	}
	
	public void setLocalPath(String localPath){
		this.localPath = localPath;
	}
	
	public String getLocalPath(){
		return this.localPath;
	}
	
	public void setModifiedTime(long modifiedTime){
		this.modifiedTime = modifiedTime;
	}
	
	public void setRemotePath(String remotePath){
		this.remotePath = remotePath;
	}
	
	public String getRemotePath(){
		return this.remotePath;
	}
	
	public long getCreatedTime(){
		return this.createdTime;
	}
	
	public long getModifiedTime(){
		return this.modifiedTime;
	}
	
}
