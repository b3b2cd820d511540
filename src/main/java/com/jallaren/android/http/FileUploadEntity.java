/*
 * File entity whose writeTo sends the body through a ProgressOutputStream, so the upload can
 * report progress and stop on cancel; ProgressOutputStream reaches the listener through client.
 */
package com.jallaren.android.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class FileUploadEntity extends FileEntity {
	
	final HttpClient2 client;
	
	public FileUploadEntity(HttpClient2 paramHttpClient2, File file, String s) {
		super(file,s);
		client=paramHttpClient2;
	}
	public void writeTo(OutputStream outstream) throws IOException{
		ProgressOutputStream progressStream =  new ProgressOutputStream(this, outstream);
		super.writeTo(progressStream);
	}

}
