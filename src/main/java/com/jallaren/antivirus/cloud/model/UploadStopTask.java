/*
 * Runs on the handler after an upload finishes, clearing and releasing the owner's uploader unless
 * it is already null.
 */
package com.jallaren.antivirus.cloud.model;

class UploadStopTask implements Runnable
{
	final SuspectUploader owner;
	
	UploadStopTask(SuspectUploader owner)
	{
		this.owner = owner;
		
	}
	

	
	@Override
	public void run()
	{
		if(owner.uploader!=null)
		{
			owner.uploader.clearState();
			owner.uploader = null;
		}

	}
	
}
