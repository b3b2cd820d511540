/*
 * Plays a looping alarm sound at maximum music volume for about a minute and reports the alarm
 * through a ContentValuesReceiver. start sets up a MediaPlayer on the raw alarm resource and
 * launches an AlarmVolumeRunnable thread, which reads the shared active, elapsedMs, durationMs and
 * context fields and calls stop when time runs out. The LocateMode passed to start decides the
 * report: Net sends a command 83 "alarm" result carrying the server id from setAlarmId, Sms sends
 * a reply text, and other modes send nothing.
 */
package com.jallaren.antivirus.antilost;

import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.jallaren.antivirus.antilost.base.ContentValuesReceiver;
import com.jallaren.antivirus.antilost.base.LocateMode;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.settings.LogUtil;
import com.nqmobile.antivirus20.retail.R;

/*
 * plays the alarm sound and reports the alarm to the server or the security num
 */
public class AlarmPlayer {
	/**
	 * Package-private because the monitor thread reads context, active and the two timing fields
	 * directly.
	 */
	Context context;
	boolean active = false;
	private MediaPlayer mediaPlayer = null;
	private ContentValuesReceiver listener = null;
	/**
	 * Picks which report notifyAlarmEnd builds; stop resets it to None.
	 */
	private LocateMode state = LocateMode.None;

	/**
	 * With durationMs 60000 and 1000 ms steps, the monitor loop runs while elapsedMs <= 60000, so
	 * it sleeps 61 times (0 through 60000) and stops the alarm after about 61 s.
	 */
	int durationMs = 0;
	int elapsedMs = 0;

	/**
	 * -1 means no server command id; it is set before a Net alarm and reset to -1 after the Net
	 * report is sent.
	 */
	private int alarmId = -1;

	public AlarmPlayer(Context context, ContentValuesReceiver listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Nothing is built when there is no listener or the state is None or Demo. The Sms branch only
	 * carries an SmsOperation text, which AntilostManager (the receiver it passes in) sends as an
	 * SMS to the security number.
	 */
	private void notifyAlarmEnd() {
		if (listener != null) {
			ContentValues values = new ContentValues();
			if (state == LocateMode.Net) {
				LogUtil.log(LogEvents.ANTILOST_ALARM_END, "3");
				LogEvents.record(LogEvents.ANTILOST_ALARM_END, "3");
				ActivityHolder.showMessage(context, LogEvents.ANTILOST_ALARM_END, "3");
				values.put("Command", 83);
				values.put("Cmd", "alarm");
				values.put("id", alarmId);
				values.put("isSuccess", "Y");
				listener.receiveValues(values);
				setAlarmId(-1);
			} else if (state == LocateMode.Sms) {
				values.put("SmsOperation", context.getString(R.string.text_antilost_reply_alarm_end));
				listener.receiveValues(values);
			}
		}
	}

	/**
	 * Clearing active makes the monitor loop exit on its next check. Dropping the player reference
	 * makes the next start create a new MediaPlayer.
	 */
	public void stop() {
		active = false;
		state = LocateMode.None;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer = null;
		}
	}

	public void setAlarmId(int id) {
		alarmId = id;
	}

	/**
	 * While already active, a Net or Sms request only restarts the 60 s window and sends the
	 * report again, without touching the sound. Other modes are ignored while active.
	 */
	public void start(LocateMode state) {
		if (active) {
			if (state == LocateMode.Net || state == LocateMode.Sms) {
				// if active, notify alarm end
				this.state = state;
				durationMs = 60 * 1000;
				elapsedMs = 0;
				notifyAlarmEnd();
			}
		} else {
			// set state
			this.state = state;
			if (this.state == LocateMode.Demo) {

			}
			durationMs = 60 * 1000;
			elapsedMs = 0;
			active = true;
			// prepare for out playing sound file
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// A new player is neither looping nor playing, so setup, the monitor thread and the
			// report run. An already running player gets none of them.
			if (mediaPlayer.isLooping() || mediaPlayer.isPlaying()) {

			} else {
				try { // try to set up player
					// set volume
					AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
					Uri uri;
					uri = Uri.parse("android.resource://" + context.getResources().getResourcePackageName(R.raw.antilost) + "/" + R.raw.antilost);
					mediaPlayer.setDataSource(context.getApplicationContext(), uri );
					mediaPlayer.prepare();
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// start thread to monitoring alarm duration
				Thread monitor = new Thread(new AlarmVolumeRunnable(this));
				monitor.setPriority(Thread.NORM_PRIORITY);
				monitor.start();
				// report the alarm to the listener
				notifyAlarmEnd();			
			}
		}
	}

}
