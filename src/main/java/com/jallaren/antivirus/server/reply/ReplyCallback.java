/*
 * Lets ReplyProcessor report status codes, server messages, an update prompt, and update download
 * size and progress.
 */
package com.jallaren.antivirus.server.reply;

import java.util.Vector;

public interface ReplyCallback {
	public void onFileLength(long fileLength);
	public void onProgress(long bytesReceived);
	public void onStatus(int statusCode);
	public void onMessages(Vector messages);
	public void onPrompt(String prompt);
}
