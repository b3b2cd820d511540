package com.jallaren.antivirus.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on a worker thread, resuming a paused transfer from the partial file
 * (savePath + ".tmp", renamed when complete). Progress and the result reach the listener on the
 * main thread; the state is shown in a status-bar notification configured by {@link #configure}.
 */
public class DownloadTask {
	public static final int RESULT_OK = 0;
	public static final int RESULT_NETWORK_FAIL = 8;
	public static final int RESULT_WRITE_FAIL = 18;

	private static final String TAG = "DownloadTask";
	private static final String CHANNEL_ID = "download";

	private final Context context;
	private final String url;
	private final String savePath;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private DownloadListener listener;
	private volatile DownloadState state = DownloadState.EIdle;
	private volatile long downloadedSize;
	private volatile long totalSize;
	private volatile Thread worker;

	private int notificationId;
	private int downloadingText, succeedText, pausedText, failedText;

	public DownloadTask(DownloadListener listener, String url, String savePath) {
		this.listener = listener;
		this.context = listener.getContext();
		this.url = url;
		this.savePath = savePath;
	}

	/** Notification id and the texts shown while downloading, on success, when paused and on failure (0: none). */
	public void configure(int notificationId, int downloadingText, int succeedText, int pausedText,
			int failedText) {
		this.notificationId = notificationId;
		this.downloadingText = downloadingText;
		this.succeedText = succeedText;
		this.pausedText = pausedText;
		this.failedText = failedText;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public DownloadState getState() {
		return state;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	/** Starts or resumes the transfer; false when the target folder cannot be made. */
	public synchronized boolean start() {
		if (state == DownloadState.EDownloading) {
			return true;
		}
		File parent = new File(savePath).getParentFile();
		if (parent == null || !(parent.exists() || parent.mkdirs())) {
			return false;
		}
		handleEvent(DownloadEvent.EStart);
		Thread t = new Thread(this::run, TAG);
		worker = t;
		t.start();
		return true;
	}

	public void pause() {
		if (state == DownloadState.EDownloading) {
			worker = null;
			handleEvent(DownloadEvent.EPause);
		}
	}

	/** Stops the transfer and forgets the progress; the files stay. */
	public void reset() {
		worker = null;
		downloadedSize = 0;
		totalSize = 0;
		handleEvent(DownloadEvent.EReset);
	}

	public void cancel() {
		reset();
	}

	/** Deletes the partial and the finished file. */
	public void deleteFiles() {
		new File(savePath + ".tmp").delete();
		new File(savePath).delete();
	}

	public void clear() {
		deleteFiles();
	}

	/** Drops the listener and the notification, leaving the file in place. */
	public void release() {
		listener = null;
		cancelNotification();
	}

	public void cancelNotification() {
		if (notificationId != 0) {
			notificationManager().cancel(notificationId);
		}
	}

	public void handleEvent(DownloadEvent event) {
		int text = 0;
		switch (event) {
		case EStart:
			state = DownloadState.EDownloading;
			text = downloadingText;
			break;
		case EPause:
			state = DownloadState.EPaused;
			text = pausedText;
			break;
		case ECompleted:
			state = DownloadState.ECompleted;
			text = succeedText;
			break;
		case EFailed:
			state = DownloadState.EFailed;
			text = failedText;
			break;
		case EReset:
			state = DownloadState.EIdle;
			break;
		}
		if (text == 0) {
			cancelNotification();
		} else {
			notify(event, text);
		}
	}

	private NotificationManager notificationManager() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
		return nm;
	}

	private void notify(DownloadEvent event, int text) {
		if (notificationId == 0) {
			return;
		}
		NotificationManager nm = notificationManager();
		DownloadListener l = listener;
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.icon_notification_normal)
				.setContentTitle(context.getString(text)).setWhen(System.currentTimeMillis())
				.setOngoing(event == DownloadEvent.EStart);
		Intent intent = l == null ? null : l.createIntent(context, event);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(notificationId, builder.build());
	}

	private void run() {
		Thread self = Thread.currentThread();
		File part = new File(savePath + ".tmp");
		HttpURLConnection conn = null;
		int result = RESULT_NETWORK_FAIL;
		try {
			long have;
			synchronized (this) {
				have = part.exists() ? part.length() : 0;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				have = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			long length = conn.getContentLength();
			totalSize = length < 0 ? -1 : have + length;
			downloadedSize = have;
			InputStream in = conn.getInputStream();
			FileOutputStream out;
			try {
				out = new FileOutputStream(part, have > 0);
			} catch (IOException e) {
				result = RESULT_WRITE_FAIL;
				throw e;
			}
			try {
				byte[] buf = new byte[8192];
				int n;
				while (worker == self && (n = in.read(buf)) > 0) {
					synchronized (this) {
						if (worker != self) {
							break;
						}
						try {
							out.write(buf, 0, n);
						} catch (IOException e) {
							result = RESULT_WRITE_FAIL;
							throw e;
						}
					}
					downloadedSize += n;
					final long cur = downloadedSize, total = totalSize;
					handler.post(() -> {
						DownloadListener l = listener;
						if (l != null) l.onProgress(cur, total);
					});
				}
			} finally {
				out.close();
				in.close();
			}
			if (worker != self) {
				return; // paused or reset: keep the partial file
			}
			File done = new File(savePath);
			done.delete();
			if (!part.renameTo(done)) {
				result = RESULT_WRITE_FAIL;
				throw new IOException("rename failed");
			}
			result = RESULT_OK;
		} catch (IOException e) {
			Logger.logVerbose(TAG, "download failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (worker != self) {
			return;
		}
		worker = null;
		final int reason = result;
		handler.post(() -> {
			handleEvent(reason == RESULT_OK ? DownloadEvent.ECompleted : DownloadEvent.EFailed);
			DownloadListener l = listener;
			if (l != null) l.onResult(reason);
		});
	}
}
