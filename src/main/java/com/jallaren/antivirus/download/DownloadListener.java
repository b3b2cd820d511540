package com.jallaren.antivirus.download;

import android.content.Context;
import android.content.Intent;

/**
 * Screen following a {@link DownloadTask}. onResult gets 0 on success, 18 when the file cannot be
 * written and another code when the transfer fails; createIntent gives the intent the download
 * notification opens.
 */
public interface DownloadListener {
	Context getContext();

	Intent createIntent(Context context, DownloadEvent event);

	/**
	 * Called on the main thread, and never after pause or reset.
	 */
	void onResult(int reason);

	/**
	 * total is -1 when the server sends no length.
	 */
	void onProgress(long current, long total);
}
