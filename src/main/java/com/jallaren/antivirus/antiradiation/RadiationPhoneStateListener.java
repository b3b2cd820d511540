/*
 * Tracks call states reported by LogcatMonitorThread on that thread. It vibrates for 300 ms on
 * each answer while remote_answer_vibrate is on. After the first outgoing call that gets answered,
 * it shows a reminder once through AntiRadiationNoteDialog.
 */
package com.jallaren.antivirus.antiradiation;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.VibratePref;
import com.nqmobile.antivirus20.retail.R;

public class RadiationPhoneStateListener extends PhoneStateListener {
	/**
	 * Set only by DIALING, so only outgoing calls can trigger the reminder.
	 */
	private boolean callConnected;
	private LogcatMonitorThread monitorThread;
	private int simState;
	/**
	 * Set by ACTIVE or CDMA LINE_CONTROL_INFO lines; both flags reset on every call end.
	 */
	private boolean answered = false;
	private Context context;
	private PreferenceStore settings;

	
	public RadiationPhoneStateListener(Context ctx) {
		context = ctx;
		settings = PrefsManager.getInstance(context).radiationPrefs;
	}
	
	final void onDialing() {
		callConnected = true;
	}
	
	final void onAlerting() {
		
	}

	final void onIncoming() {

	}

	final void onAnswered() {
		if (settings.getBoolean(VibratePref.remote_answer_vibrate, true)) {
			vibrate2();
		}
		
		answered = true;
	}

	// after the first answered outgoing call, shows the vibrate reminder once
	final void onEnded() {
		if (callConnected && answered) {
			if (settings.getBoolean(
					VibratePref.isFirstUseCallOutVibrate, true) && 
					settings.getBoolean(
					VibratePref.remote_answer_vibrate, true)) {
				// Cleared before launching, so the reminder appears once.
				settings.putBoolean(
						VibratePref.isFirstUseCallOutVibrate, false); 
				Intent noteIntent = new Intent(context, AntiRadiationNoteDialog.class);
				// NEW_TASK is needed to start an activity from a non-activity context.
				noteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				noteIntent.putExtra("dialogMessage", context.getString(R.string.phonecall_connected_vibrate_reminder));
				noteIntent.putExtra("dialogTitle", context.getString(R.string.title_warm_reminder));
				context.startActivity(noteIntent);
			}
		}
		
		callConnected = false;
		answered = false;
	}
	
	private void vibrate2() {
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(300);
	}
	
	public void startMonitoring() {
		// Logcat is watched only when the SIM reports READY; otherwise monitorThread stays null.
		simState = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
		if (simState == TelephonyManager.SIM_STATE_READY) {
			monitorThread = new LogcatMonitorThread(this, context);
			monitorThread.start();
		}
	}

	/**
	 * Ends the log watch that startMonitoring began, if any.
	 */
	public void stopMonitoring() {
		if (monitorThread != null) {
			monitorThread.quit();
		}
	}
}
