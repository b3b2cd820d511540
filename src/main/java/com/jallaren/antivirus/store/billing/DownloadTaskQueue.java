/*
 * Ordered list of DownloadTask objects, backed by a Vector, used to pick the next pending task and
 * drop finished ones. Tasks keep insertion order, and status checks compare against DownloadState
 * ordinals.
 */
package com.jallaren.antivirus.store.billing;

import com.jallaren.antivirus.settings.Logger;

import java.util.Iterator;
import java.util.Vector;

public class DownloadTaskQueue {

	private Vector taskList = new Vector();

	public int size(){
		return taskList.size();
	}
	
	/**
	 * An index at or past the end gives null instead of throwing.
	 */
	public DownloadTask get(int index){
		DownloadTask task = null;
		if (taskList.size() > index){
			task = (DownloadTask) taskList.get(index);
		}
		return task;
	}
	
	public void add(DownloadTask task){
		if (task == null) {
			throw new NullPointerException("DownloadTask object is Null");
		}
		this.taskList.add(task);
	}

	public void addAll(DownloadTaskQueue taskQueue) {
		if (taskQueue == null || taskQueue.size() == 0)
			return;

		this.taskList.addAll(taskQueue.getTasks());
	}
	
	/**
	 * Returns the earliest-added task whose status is Pendding, or null when there is none.
	 */
	public DownloadTask nextPending() {
		DownloadTask nextTask = null;
		Iterator it = taskList.iterator();
		while (it.hasNext()) {
			DownloadTask task = (DownloadTask) it.next();
			if (DownloadState.Pendding.ordinal() == task.getStatus()) {
				Logger.logDebug( "DownloadTask", "add  DownloadTasks " + task.getUrl());
				nextTask = task;
				break;
			}
		}
		return nextTask;
	}
	
	/**
	 * Removes the first task that is equal by URL and softId ignoring case, which need not be this
	 * same object.
	 */
	public void remove(DownloadTask task) {
		if (task == null) {
			throw new NullPointerException("DownloadTask object is Null");
		}
		if (taskList.remove(task)) {
			Logger.logDebug("DownloadTask", "remove " + task.getUrl());
		}
	}

	/**
	 * Returns the backing Vector itself, so changes made through it change this queue.
	 */
	public Vector getTasks(){
		return this.taskList;
	}

	public void removeIfSuccess(DownloadTask task) {
		if(task.getStatus() == DownloadState.Success.ordinal()){
			remove(task);
		}
	}
	
	public void clear(){
		taskList.clear();
	}
}
