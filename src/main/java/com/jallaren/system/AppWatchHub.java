package com.jallaren.system;

import android.content.Context;

import com.jallaren.antivirus.services.TopActivityListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide watcher of activity starts. While anyone is registered, a thread follows the
 * ActivityManager lines of the system log; every "Intent { ... }" line goes to the interceptors
 * in descending priority until one consumes it, and the started component's package goes to
 * the listeners when it differs from the last one.
 */
public class AppWatchHub {
	private static AppWatchHub instance;

	final Context context;
	private final List<IntentInterceptor> interceptors = new ArrayList<IntentInterceptor>();
	private final List<TopActivityListener> listeners = new ArrayList<TopActivityListener>();
	private String topPackage = "";
	/**
	 * The reading thread compares this with itself to know it is still the current watcher. It
	 * changes only under the lock, as logcat does.
	 */
	private volatile Thread watcher;
	private Process logcat;

	private AppWatchHub(Context context) {
		this.context = context;
	}

	public static synchronized AppWatchHub getInstance(Context context) {
		if (instance == null) {
			instance = new AppWatchHub(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void addInterceptor(IntentInterceptor interceptor) {
		if (interceptors.contains(interceptor)) {
			return;
		}
		int i = 0;
		// Inserted after every entry of equal or higher priority, which keeps the list descending
		// with equal priorities in order of registration.
		while (i < interceptors.size() && interceptors.get(i).getPriority() >= interceptor.getPriority()) {
			i++;
		}
		interceptors.add(i, interceptor);
		startWatching();
	}

	public synchronized void removeInterceptor(IntentInterceptor interceptor) {
		interceptors.remove(interceptor);
		stopIfIdle();
	}

	public synchronized void addListener(TopActivityListener listener) {
		if (listeners.contains(listener)) {
			return;
		}
		int i = 0;
		// Same ordering as addInterceptor.
		while (i < listeners.size() && listeners.get(i).getPriority() >= listener.getPriority()) {
			i++;
		}
		listeners.add(i, listener);
		startWatching();
	}

	public synchronized void removeListener(TopActivityListener listener) {
		listeners.remove(listener);
		stopIfIdle();
	}

	/** Hands one log line on; returns true when an interceptor consumed it. */
	public boolean dispatch(String line) {
		int start = line.indexOf("Intent {");
		if (start < 0) {
			return false;
		}
		String intent = line.substring(start);
		List<IntentInterceptor> copy;
		List<TopActivityListener> listenerCopy;
		// Copies are taken under the lock, so callbacks run without it and may register or
		// unregister.
		synchronized (this) {
			copy = new ArrayList<IntentInterceptor>(interceptors);
			listenerCopy = new ArrayList<TopActivityListener>(listeners);
		}
		// Listeners hear of a package change even when an interceptor consumes the line
		// afterwards.
		String pkg = componentPackage(intent);
		if (pkg != null && !pkg.equals(topPackage)) {
			topPackage = pkg;
			for (TopActivityListener l : listenerCopy) {
				l.onTopPackageChanged(pkg);
			}
		}
		for (IntentInterceptor i : copy) {
			if (i.interceptIntent(intent)) {
				return true;
			}
		}
		return false;
	}

	/** The package of "cmp=package/class", or null. */
	static String componentPackage(String intent) {
		int c = intent.indexOf("cmp=");
		if (c < 0) {
			return null;
		}
		int slash = intent.indexOf('/', c);
		// "Intent { act=x cmp=com.example/.Main }" gives "com.example"; a cmp= without a slash
		// gives null.
		return slash < 0 ? null : intent.substring(c + 4, slash);
	}

	private void startWatching() {
		if (watcher != null) {
			return;
		}
		watcher = new Thread("AppWatchHub") {
			@Override
			public void run() {
				watch(this);
			}
		};
		watcher.start();
	}

	private void stopIfIdle() {
		if (interceptors.isEmpty() && listeners.isEmpty() && watcher != null) {
			watcher = null;
			// Destroying logcat ends its output, so the watcher blocked in readLine returns and
			// then sees it was replaced.
			if (logcat != null) {
				logcat.destroy();
				logcat = null;
			}
		}
	}

	void watch(Thread self) {
		BufferedReader reader = null;
		try {
			// -v raw leaves only the message text, and -T 1 starts at the newest line so earlier
			// starts aren't replayed. The filter keeps ActivityManager at info level and silences
			// everything else.
			Process p = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "raw", "-T", "1",
					"ActivityManager:I", "*:S" });
			synchronized (this) {
				// stopIfIdle may have run while exec was starting; this process was then never
				// recorded and has to be ended here.
				if (watcher != self) {
					p.destroy();
					return;
				}
				logcat = p;
			}
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while (watcher == self && (line = reader.readLine()) != null) {
				dispatch(line);
			}
		} catch (IOException e) {
			// no system log on this device
		} finally {
			synchronized (this) {
				// Cleared only while it is still this thread, so a watcher started after a stop
				// isn't lost.
				if (watcher == self) {
					watcher = null;
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
