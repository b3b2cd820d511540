/*
 * Sends a report to the statistics server and acts on its XML reply, which may include an app
 * update download. sendRequest stores the report values, sets state 6 and posts the request;
 * onChunk hands the reply to handleReply, which reads the command code and parses fields into that
 * same replyValues map. Starting a download switches state to 7, and results reach the caller only
 * through ReplyCallback.
 */
package com.jallaren.antivirus.server.reply;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.jallaren.android.http.FetchListener;
import com.jallaren.android.http.HttpRequest;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.protocol.CommandXmlHandler;
import com.jallaren.antivirus.protocol.StopParseException;

import java.io.File;
import java.util.Vector;

import org.xml.sax.SAXException;

public class ReplyProcessor implements FetchListener {
    private Context context;
    private HttpRequest downloader = null;
    private ContentValues replyValues = null;
    private ReplyCallback callback = null;
    
    /**
     * 6 while waiting for the server reply, 7 while downloading an update file; onChunk and
     * onStart branch on it.
     */
    private int state = 0;
	private int fileLength = 0;
    
	private boolean autoUpdate = true;

	public ReplyProcessor(Context context, ReplyCallback callback) {
		this.context = context;
		this.callback = callback;
		downloader = new HttpRequest(this.context, this);
	}
	
	private void dispatchMessages(ContentValues v) {
		if (v.containsKey("MessageCount")) {
			// A non-numeric count throws here, and the exception propagates to onChunk, which
			// reports status 14.
			int messageCount = Integer.valueOf(v.getAsString("MessageCount"));
			Vector<String> messageBuffer = new Vector<String>();
			for (int i = 0; i < messageCount; ++i) {
				messageBuffer.add(v.getAsString("Message" + (i + 1)));
				v.remove("Message" + (i + 1));
			}
			if (messageBuffer.size() > 0) {
				callback.onMessages(messageBuffer);
			}
		}
	}
	
	private void handleReply(String reply) throws Exception {
		CommandXmlHandler handler = new CommandXmlHandler();
		try {
			// This first pass only reads the command code; a StopParseException ends it without
			// counting as an error, while other parse failures propagate.
			Xml.parse(reply, handler);
		} catch (SAXException e) {
			if (!(e instanceof StopParseException)) {
				throw e;
			}
		}

		int commandCode = handler.getCommandCode();
		switch (commandCode) {
			case 1: {
				// Fills replyValues in place, so dispatchMessages must run before reset, which
				// nulls replyValues.
				Xml.parse(reply, new ReplyXmlHandler(replyValues));
				
				// Check messages
				dispatchMessages(replyValues);
				
				// Dispatch result
	            reset();
	    		callback.onStatus(10);
	    		
	    		break;
			}
			case 6: {
				if (autoUpdate) {
					// autoUpdate only decides what follows the parse: true ends at once with reset
					// and status 7890, while false may prompt or start the download.
					String encodedString = escapeSrcAttribute(reply);
					Xml.parse(encodedString, new AppUpdateXmlHandler(replyValues));
		            reset();
		    		callback.onStatus(7890);		
				} else {
					String encodedString = escapeSrcAttribute(reply);
					Xml.parse(encodedString, new AppUpdateXmlHandler(replyValues));
					// On a prompt the download is not started and replyValues is kept; otherwise
					// the download begins immediately.
					if (replyValues.containsKey("Prompt")) {
						callback.onPrompt(replyValues.getAsString("Prompt"));
					} else {
						startAppUpdate();
					}
				}
				break;
			}
			default:
				break;
		}
	}

	// Escapes '&' inside the first quoted value after "src" so the reply parses as XML.
	private String escapeSrcAttribute(String xmlString) {
		// For example, src="u?a=1&b=2" becomes src="u?a=1&amp;b=2", and everything after the
		// closing quote is copied unchanged. Without "src", indexOf gives -1 and substring throws,
		// which onChunk reports as status 14.
		boolean isInQuote = false;
		StringBuilder encodedXmlBuffer = new StringBuilder();
		int startPos = xmlString.indexOf("src");
		encodedXmlBuffer.append(xmlString.substring(0,xmlString.indexOf("src")));

		for (int i = startPos; i < xmlString.length(); i++) {
			if (xmlString.charAt(i) == '"') {
				if (isInQuote) {
					encodedXmlBuffer.append(xmlString.substring(i));
					break;
				}
				else {
					encodedXmlBuffer.append(xmlString.charAt(i));
					isInQuote = true;
				}
			}
			else if (xmlString.charAt(i) == '&' && isInQuote) {
				encodedXmlBuffer.append(xmlString.charAt(i) + "amp;");
			}
			else {
				encodedXmlBuffer.append(xmlString.charAt(i));
			}
		}
		
		return encodedXmlBuffer.toString();
	}

	private void startAppUpdate() throws Exception {
		state = 7;
		// A missing or non-numeric AppUpdateFileLength throws here, before any callback fires.
		fileLength = Integer.valueOf(replyValues.getAsString("AppUpdateFileLength"));			
		callback.onFileLength(fileLength);
		String url = "";
		if (replyValues.containsKey("AppUpdateSrc")) {
			url = replyValues.getAsString("AppUpdateSrc");
		}
		else throw new Exception("AppUpdateNotFound");
		
		String fileName = context.getFilesDir().getAbsolutePath() + "/" + replyValues.getAsString("AppUpdateFileName");
		// Canonical paths resolve ".." and links, so a name like "../x" resolves outside filesDir
		// and is rejected; the appended separator also rejects a name that resolves to filesDir
		// itself.
		String basePath = context.getFilesDir().getCanonicalPath();
		String targetPath = new File(fileName).getCanonicalPath();
		if (!targetPath.startsWith(basePath + File.separator)) {
			throw new Exception("AppUpdateFileNameInvalid");
		}
		downloader.downloadToFile(url, fileName);
	}
	
	public void reset() {
		if (downloader != null) {
			downloader.cancel2();
		}
        
        replyValues = null;
	}

	@Override
	public void onChunk(int error, byte[] chunk) {
		if (error == 0) {
			try {
				switch (state) {
					case 6:
						String reply = new String(chunk);
						handleReply(reply);
						break;
					// In state 7 the chunk's bytes are not read; its arrival alone triggers reset
					// and status 18.
					case 7:
			            reset();
			    		callback.onStatus(18);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				downloader.cancel2();
		        callback.onStatus(14);
			}
		} else {
			downloader.cancel2();
	        callback.onStatus(8);
		}
	}

	@Override
	public void onProgress(long bytes) {
		
	}

	@Override
	public void onStart(long bytes) {
		// The start byte count is forwarded as progress only during an update download.
		if (state == 7) {
			callback.onProgress(bytes);
		}
	}

	@Override
	public void onComplete(long bytes) {
		
	}
	
	public void sendRequest(boolean autoUpdate, ContentValues reportValues) {
		this.autoUpdate = autoUpdate;

		// replyValues becomes the caller's own map, so parsed reply fields are written into it.
		state = 6;
		this.replyValues = reportValues;	
		RequestBuilder requester = new RequestBuilder(this.replyValues, context);
		byte[] message = requester.build();
		downloader.postBytes(AntivirusHelper.getStatisticsUrl(), message);
	}
}
