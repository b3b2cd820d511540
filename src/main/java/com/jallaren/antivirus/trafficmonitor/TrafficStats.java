package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.TrafficAdjustPref;

/**
 * The service side of the traffic monitor (MainService command 10 and the screen commands): runs
 * TrafficMonitorThread while the monitor is switched on, keeps the floating bar up to date and
 * guards the monthly limit.
 */
public class TrafficStats implements TrafficCallback {
	final Context mContext;
	final PreferenceStore mTrafficConfig;
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	TrafficMonitorThread mTrafficThread;
	Handler loopHandler;
	TrafficBarView mTrafficBarView;
	boolean mShowTraffic;
	long mUsedTraffic;
	long mTrafficUpperLimit;

	public TrafficStats(Context context) {
		mContext = context.getApplicationContext();
		mTrafficConfig = PrefsManager.getInstance(mContext).trafficPrefs;
	}

	/**
	 * Rereads the settings: starts or stops the monitor thread, shows or hides the bar.
	 */
	public void reload() {
		// Hiding takes effect at once; showing waits for the next showTraffic call, which creates
		// the bar.
		mShowTraffic = mTrafficConfig.getBoolean(TrafficAdjustPref.show_bar, false);
		if (!mShowTraffic && mTrafficBarView != null) {
			mTrafficBarView.hide();
		}
		if (!mTrafficConfig.getBoolean(TrafficAdjustPref.switch_on, true)) {
			stop();
		} else if (mTrafficThread == null || mTrafficThread.stopped) {
			loopHandler = null;
			mTrafficThread = new TrafficMonitorThread(mContext, mainHandler, this);
			mTrafficThread.start();
		} else if (loopHandler != null) {
			loopHandler.post(new ResumeTrafficTask(this));
		}
		// The limit check runs again on every reload while over protection is on, each time in a
		// new thread.
		if (mTrafficConfig.getBoolean(TrafficAdjustPref.over_protection, false)) {
			new TrafficLimitCheckThread(this).start();
		}
	}

	public void onScreenChanged(boolean screenOn) {
		if (loopHandler != null && !mTrafficThread.stopped) {
			loopHandler.post(new ScreenStateTask(this, screenOn));
		}
	}

	/** The thread ends at its next poll; tasks already posted to it still find it. */
	public void stop() {
		if (mTrafficThread != null) {
			mTrafficThread.stopMonitor();
		}
		closeTraffic();
	}

	public void transferHandler(Handler handler) {
		loopHandler = handler;
	}

	public void updateConnCount(int count) {
	}

	public void showTraffic(boolean screenOn, int networkType, int connections, double speed, long used, long limit) {
		// True only on the update that crosses the limit, because the previous used value must
		// still be below it; a limit of 0 or less means no limit. Example: with limit 100,
		// previous 90 and now 105 it is true; at the next update, 110, it is false, since
		// mUsedTraffic is then 105.
		boolean overLimit = limit > 0 && used >= limit && mUsedTraffic < limit;
		mUsedTraffic = used;
		mTrafficUpperLimit = limit;
		if (mShowTraffic && mTrafficBarView == null) {
			mTrafficBarView = new TrafficBarView(mContext);
		}
		mainHandler.post(new TrafficBarUpdater(this));
		// No auto block is started when 3G connections are already blocked.
		if (overLimit && mTrafficConfig.getBoolean(TrafficAdjustPref.over_protection, false)
				&& !mTrafficConfig.getBoolean(TrafficAdjustPref.auto_blocked_all_3g_connections, false)) {
			new AutoBlockThread(this).start();
		}
	}

	public void closeTraffic() {
		if (mTrafficBarView != null) {
			mTrafficBarView.hide();
		}
	}

	/** Formats a byte count the way the bar shows it: B, KB or MB with one decimal. */
	public static String convertTraffic(long bytes) {
		// 512 gives "512B", 1536 gives "1.5KB" and 3145728 gives "3.0MB". String.format uses the
		// default locale, so the decimal mark can be a comma.
		if (bytes < 1024) {
			return bytes + "B";
		}
		if (bytes < 1024 * 1024) {
			return String.format("%.1fKB", bytes / 1024.0);
		}
		return String.format("%.1fMB", bytes / (1024.0 * 1024.0));
	}
}
