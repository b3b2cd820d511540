/*
 * Runs one HTTP transfer at a time on a background thread and reports results through a
 * FetchListener on the thread that built the object. Each public start method refuses to run while
 * a request is active. It then resets state, picks a sink (a memory buffer, a new file, or a file
 * opened at an offset) and starts a worker. Workers call back through the TransferListener
 * methods, which act only for the current worker and post runnables to the handler.
 * finishTransaction2 and cancel2 clear worker and running, which frees the object for the next
 * request.
 */
package com.jallaren.android.http;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import com.jallaren.antivirus.settings.Logger;

public class HttpRequest implements TransferListener {
	
	Context context;
    String url=null;
  
    byte[] postBody=null;
    
    String host=null;
    
    int port =0;
    
    int timeout=0;
    
    long bytesReceived =0;
   
    long bytesSent =0;

    private long totalBytes=0;
    private ByteArrayOutputStream responseBuffer=null;
    private FileOutputStream fileOutput=null;
    private RandomAccessFile randomFile=null;
    
    
    /**
     * Shared with worker threads: a thread counts as live only while it equals worker and running
     * is true, and clearing either makes isCancelled return true for it.
     */
    volatile Thread worker;
    
    volatile boolean running;
    
    
	 private String userAgent=null;
	 private String cookie=null;
	 private String referer=null;
	 private int connectTimeout=0;
	 private int readTimeout=0;
	 
	 /**
	  * Set by the worker to the client's returned code, or to 1 on an exception, and read on the
	  * handler thread when the request finishes.
	  */
	 int resultCode;
	 
	 Handler handler;


	 FetchListener listener;
	 String logTag = "QNHTTP";

    /**
     * Runs on the worker thread. Cookie and referer apply to one request and are then cleared,
     * while user agent and timeouts carry over to later requests.
     */
    void applyConnectionSettings(HttpClient2 client)
    {
    	if(client!=null)
    	{
    	  client.setUserAgent(this.userAgent);
    	  client.setCookie(this.cookie);
    	  this.cookie=null;
    	  client.setReferer(this.referer);
    	  this.referer=null;
    	  client.setTimeouts(this.connectTimeout, this.readTimeout);
    	}
    }
    
    public HttpRequest(Context context, FetchListener listener){
		this.context=context;
		this.listener=listener;
		// Handler() binds to the calling thread's Looper, so every posted callback runs on the
		// thread that built this object, and that thread must have a Looper.
		handler =  new Handler();
		this.running = false;
		this.worker = null;
	}

   
    public void setTimeouts(int connectTimeout, int readTimeout)
    {
    	this.connectTimeout=connectTimeout;
    	this.readTimeout=readTimeout;
    }
    
    /**
     * Closes and drops every sink and clears the per-request fields; connection settings and the
     * listener are kept.
     */
    private void resetState()
    {
    	if(this.responseBuffer!=null)
    	{
    		try{
    			responseBuffer.close();
    		}catch(Exception e){
    			
    		}
    		responseBuffer=null;
    	}
    	if(fileOutput!=null)
    	{
    		try{
    			fileOutput.close();
    		}catch(Exception e){
    			
    		}
    		fileOutput=null;
    	}
    	if(randomFile!=null)
    	{
    		try{
    			randomFile.close();
    		}catch(Exception e){
    			
    		}
    		randomFile=null;
    	}
    	url=null;
    	postBody=null;
   
    	host=null;
    	
    	port =0;
    	
    	timeout=0;
    	
    	bytesReceived =0;
   
    	bytesSent =0;
    	
    resultCode=0;
    }
    private void startBytesPost(){
        worker=new BytesPostThread(this); 
    	  
        try{
	 	  // running is set before start so that the new thread's first check already sees the
	 	  // request as live.
	 	  running=true;
	 	  worker.start();
		}catch(Exception ex){
			worker=null;
			running=false;
			throw ex;
		}
    }
    
    private void startFilePost()
    {	
    	Logger.logVerbose(logTag, "doFilePost()");
        worker=new FilePostThread(this); 
        try{
	 	  running=true;
	 	  worker.start();
		}catch(Exception ex){
			worker=null;
			running=false;
			throw ex;
		}
      }
    
    private void startGetRequest()
    {
    	
    	
        worker=new FetchThread(this); 
    	  
        try{
	 	  running=true;
	 	  worker.start();
		}catch(Exception ex){
			worker=null;
			running=false;
			throw ex;
		}
    }

    public void setListener(FetchListener listener)
    {
    	this.listener=listener;
    }
    
    public void setCookie(String cookie)
    {
    	this.cookie=cookie;
    }
    
    Runnable onRecvProgress = new RecvProgressRunnable(this);

	Runnable onSentProgress = new SentProgressRunnable(this);

	Runnable onFinished = new FinishRunnable(this);
    /**
     * Runs on the handler thread. The body and code are read before resetState closes the buffer
     * and zeroes resultCode. State is cleared before onChunk, so the listener may start another
     * request from inside it. File downloads pass null data.
     */
    final void finishTransaction2()
    {
    	Logger.logVerbose(logTag, "finishTransaction()...");
	    	 byte[] receivedData=null;
	    	 if(this.responseBuffer!=null)
	    	 {
	    		 receivedData =responseBuffer.toByteArray();
	    	
	    	 }
	    	int code=this.resultCode;
			 
	    	
	    	running=false;
	    	worker=null;
	    	resetState();
	    	
	    	listener.onChunk(code, receivedData); 
    }
    
   

   public void cancel2()
   {
	   
	   Logger.logVerbose(logTag, "cancel()..");
	   
	   // The old worker runs until its client checks isCancelled, but with worker cleared its
	   // callbacks are ignored. Removing the queued runnables keeps progress and finish from
	   // arriving after the cancel.
	   if(running&&worker!=null)
		{
			 running=false;
			 worker=null;
			 if(this.handler!=null)
			 {
				 handler.removeCallbacks(onRecvProgress);
				 handler.removeCallbacks(onSentProgress);
				 handler.removeCallbacks(onFinished);
			 }
			 resetState();
		}
		else
		{
			 running=false;
			 worker=null;
		}
   }

   public void downloadToFile(String url, String filepath) {
	
	   
	   try{
			if(running||worker!=null)
			{
				throw new Exception("NqHttpAlreadyRunning");
			}
			resetState();
			fileOutput = new FileOutputStream(filepath);
			this.url=url;
			bytesReceived =0;
		   	bytesSent =0;
		   	startGetRequest();
	   }catch(Exception ex){
	    throw rethrowUnchecked(ex);
	   }	
	
	
}

public void resumeDownload(String url, String filepath,long startPos) {
    
	   
	   try{
			if(running||worker!=null)
			{
				throw new Exception("NqHttpAlreadyRunning");
			}
			resetState();
			randomFile=new RandomAccessFile(filepath, "rw");
		
			// Writing starts at startPos, but bytesReceived counts only this session: with
			// startPos 1000 and 500 bytes received, bytesReceived is 500 and the file position is
			// 1500.
			randomFile.seek(startPos);

			this.url=url;
			bytesReceived =0;
		   	bytesSent =0;
		   	startGetRequest();
	   }catch(Exception ex){
		   throw rethrowUnchecked(ex);
	   }	
	
	
}

public void postFile(String url, String host, int port,int timeout) {
	
	
	  
	   
	   try{
		   if(running||worker!=null)
			{
				throw new Exception("NqHttpAlreadyRunning");
			}
			resetState();
			responseBuffer=new ByteArrayOutputStream()	;
			this.url=url;
		    this.host=host;
		    this.port=port;
		    this.timeout=timeout;
		   
			bytesReceived =0;
		   	bytesSent =0;
		   	startFilePost();
	   }catch(Exception ex){
		   throw rethrowUnchecked(ex);
	   }	
	
	
}

public void getText(String url) {
	
	   try
	   {
		   if(running||worker!=null)
			{
				throw new Exception("NqHttpAlreadyRunning");
			}
			resetState();
			responseBuffer=new ByteArrayOutputStream()	;
			this.url=url;
			bytesReceived =0;
		   	bytesSent =0;
		   	startGetRequest();
	   	   
	   }catch(Exception ex){
		   throw rethrowUnchecked(ex);
	   }
	
	
}


public void postBytes(String url, byte[] postBytes)
{
	   
	try{
		   if(running||worker!=null)
			{
				throw new Exception("NqHttpAlreadyRunning");
			}
			resetState();
			responseBuffer=new ByteArrayOutputStream()	;
			this.url=url;
			this.postBody=postBytes;
			bytesReceived =0;
		   	bytesSent =0;
		   	startBytesPost();
	}catch(Exception ex){
		   throw rethrowUnchecked(ex);
	}	
	
}

public void notifySentBodyData(long loaded) {
	
	   // Calls from a replaced or cancelled worker are dropped without being counted.
	   if(Thread.currentThread()==worker)
	   {
		   this.bytesSent+=loaded;
		   handler.post(onSentProgress);
	   }
	  
}

public void notifyRecvBodyData2(byte[] receivedBytes, int length) {
	    try
	    {
	    	Logger.logVerbose(logTag, "notifyRecvBodyData()..");
	    	if(Thread.currentThread()==worker)
			{
		      	// Only one sink is set per request. bytesReceived still grows by length when none
		      	// is set.
		      	if(responseBuffer!=null)
		    	 {
		    		 responseBuffer.write(receivedBytes, 0, length);
		    		 responseBuffer.flush();
		    	 }
		      	else if(fileOutput!=null)
		    	{
		    		fileOutput.write(receivedBytes, 0, length);
		    		fileOutput.flush();
		    	 }
		    	else if(randomFile!=null)
		    	{
		    		try{
		    			randomFile.write(receivedBytes, 0, length);
		    		}catch(Exception ex){
		    			throw ex;
		    		}
		    		
		    	 }
		    	 this.bytesReceived +=length;
		    	 
	    		 handler.post(onRecvProgress);
		    	 
			} 
	    	
	    }catch(Throwable th)
	    {
	    	throw rethrowUnchecked(th);
	    }
	    
	  
}

/**
 * Runs on the calling thread, not through the handler.
 */
public void notifyTotalBodyData(long max) {
	this.totalBytes=max;
	this.listener.onComplete(totalBytes);
}

public boolean isCancelled() {
	// Any thread other than the current worker is told it is cancelled, which lets a worker
	// replaced by cancel2 see that it should stop.
	if(Thread.currentThread()!=worker ||!running)
	{
		return true;
	}
	else
	{
		return false;
	}
}

// Rethrows a checked exception unchanged without declaring it.
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
	// T is inferred as RuntimeException at each call site, so checked exceptions pass through
	// without being declared.
	throw (T) thrown;
}
}
