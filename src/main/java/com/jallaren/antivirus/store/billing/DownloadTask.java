/*
 * Describes one download: app ID, URL, save path, priority (default 1) and an int status that
 * holds a DownloadState ordinal.
 */
package com.jallaren.antivirus.store.billing;

public class DownloadTask {

	private String softId;
	private String url;
	private int status;
	private int priority = 1;
	private String savePath;

	public String getSoftId() {
		return softId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSoftId(String softId) {
		this.softId = softId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setSavePath(String path){
		this.savePath = path;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public String getSavePath(){
		return this.savePath;
	}

	/**
	 * Two tasks are equal when URL and softId match ignoring case; DownloadTaskQueue.remove relies
	 * on this to find a task.
	 */
	@Override
	public boolean equals(Object o) {
		DownloadTask task = (DownloadTask) o;
		return task.getUrl().equalsIgnoreCase(this.url) && 
				task.getSoftId().equalsIgnoreCase(this.softId);
	}

}
