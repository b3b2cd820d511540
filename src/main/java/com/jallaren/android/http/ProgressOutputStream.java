/*
 * Wraps the upload stream: before each write it asks the client's listener whether the transfer is
 * cancelled, and afterward it reports the written count.
 */
package com.jallaren.android.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.jallaren.antivirus.settings.Logger;

 class ProgressOutputStream extends FilterOutputStream {
	
	final FileUploadEntity entity;
	/**
	 * Running total, used only in log messages.
	 */
	private long bytesWritten=0;
	public ProgressOutputStream(FileUploadEntity entity, OutputStream out){
		super(out);
		this.entity=entity;
	}
	
	public void write(int oneByte) throws IOException
	{
		if(entity.client.listener!=null)
		{
			if(entity.client.listener.isCancelled())
			{
				// A bare IOException aborts the entity's writeTo and ends the upload.
				throw new IOException();
			}
		}
		out.write(oneByte);
		bytesWritten+=1;
		if(entity.client.listener!=null){
			try{
				Logger.logVerbose("NQHTTP", "notifySentBodyData() "+bytesWritten);				
				entity.client.listener.notifySentBodyData(1);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
		}
	}
	/**
	 * This override forwards the whole range in one call, where FilterOutputStream's default would
	 * write it one byte at a time.
	 */
	public void write(byte[] buffer, int offset, int count) throws IOException
	{
		if(entity.client.listener!=null)
		{
			if(entity.client.listener.isCancelled())
			{
				throw new IOException();
			}
		}
		out.write(buffer,offset,count);
		bytesWritten+=count;
		if(entity.client.listener!=null)
		{
			try{
				entity.client.listener.notifySentBodyData(count);
			   Logger.logVerbose("NQHTTP", "notifySentBodyData() "+bytesWritten);				
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	

}
