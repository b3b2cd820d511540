package com.jallaren.antivirus.antilost;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.antivirus.antilost.base.ContentValuesReceiver;
import com.jallaren.antivirus.antilost.base.LocateMode;
import com.jallaren.antivirus.antilost.base.LocationResultCallback;
import com.jallaren.antivirus.antilost.base.LocationTracker;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

/*
 * locates the phone by GPS and network and reports the place to the server (command 83, Cmd
 * locate) or by SMS to the security num
 */
public class LocateHandler implements LocationResultCallback, Runnable {
	/**
	 * 2 * 60 * 1000 = 120000 ms before the timeout falls back to the last known place.
	 */
	private static final long TIMEOUT_MS = 2 * 60 * 1000;

	private final Context context;
	private final ContentValuesReceiver listener;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationTracker[] trackers = null;
	private LocateMode state = LocateMode.None;
	private int commandId = -1;

	public LocateHandler(Context context, ContentValuesReceiver listener) {
		this.context = context;
		this.listener = listener;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setCommandId(int id) {
		commandId = id;
	}

	public void startLocate(LocateMode mode) {
		if (state != LocateMode.None) {
			// already locating: the running request answers
			return;
		}
		state = mode;
		if (mode == LocateMode.Net) {
			// Only a server request marks a locate as in progress in the settings.
			PrefsManager.getInstance(context).antilostPrefs.putBoolean(AppStatePref.is_in_locate_process, true);
		}
		trackers = new LocationTracker[] { new LocationTracker(LocationManager.GPS_PROVIDER, this),
				new LocationTracker(LocationManager.NETWORK_PROVIDER, this) };
		for (LocationTracker tracker : trackers) {
			try {
				// Updates come at most every 5000 ms with no minimum distance. A provider that is
				// off or not permitted throws and is skipped, so the timeout still answers.
				locationManager.requestLocationUpdates(tracker == trackers[0] ? LocationManager.GPS_PROVIDER
						: LocationManager.NETWORK_PROVIDER, 5000, 0, tracker, Looper.getMainLooper());
			} catch (Exception e) {
			}
		}
		// This object is its own timeout. report removes it, so an early fix cancels it.
		handler.postDelayed(this, TIMEOUT_MS);
	}

	private void stopUpdates() {
		handler.removeCallbacks(this);
		if (trackers != null) {
			for (LocationTracker tracker : trackers) {
				try {
					locationManager.removeUpdates(tracker);
				} catch (Exception e) {
				}
			}
			trackers = null;
		}
	}

	@Override
	public void onLocationResult(String source, boolean isLocated, Location loc) {
		// The first fix from either provider reports. Later ones find state None and are ignored.
		if (isLocated && loc != null && state != LocateMode.None) {
			report(loc);
		}
	}

	/** Timeout: the last known place stands in for a fix, else the failure is reported. */
	@Override
	public void run() {
		Location last = null;
		try {
			last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
		}
		report(last);
	}

	private void report(Location loc) {
		// state is cleared first, so a second fix or the timeout cannot report again, and a new
		// startLocate is accepted.
		LocateMode mode = state;
		state = LocateMode.None;
		stopUpdates();
		ContentValues values = new ContentValues();
		if (mode == LocateMode.Net) {
			values.put("Command", 83);
			values.put("Cmd", "locate");
			values.put("id", commandId);
			// A null place means failure: N for the server and a no-fix text by SMS.
			values.put("isSuccess", loc != null ? "Y" : "N");
			if (loc != null) {
				values.put("Longitude", String.valueOf(loc.getLongitude()));
				values.put("Latitude", String.valueOf(loc.getLatitude()));
				values.put("Accuracy", String.valueOf(loc.getAccuracy()));
			}
			commandId = -1;
			listener.receiveValues(values);
		} else if (mode == LocateMode.Sms) {
			if (loc != null) {
				// The map link puts latitude first, then longitude.
				values.put("SmsOperation", "http://maps.google.com/maps?q=" + loc.getLatitude() + ","
						+ loc.getLongitude());
			} else {
				values.put("SmsOperation", context.getString(R.string.text_antilost_locate_gps_empty));
			}
			listener.receiveValues(values);
		}
	}
}
