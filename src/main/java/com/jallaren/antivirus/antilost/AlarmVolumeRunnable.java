/*
 * Runs on the monitor thread started by AlarmPlayer.start. Once a second it adds 1000 to elapsedMs
 * and forces the music stream back to its maximum. When active goes false or elapsedMs exceeds
 * durationMs, it calls stop on the player.
 */
package com.jallaren.antivirus.antilost;

import android.content.Context;
import android.media.AudioManager;

class AlarmVolumeRunnable implements Runnable {              
	AlarmPlayer handler;
	AlarmVolumeRunnable(AlarmPlayer _handler) {
		handler = _handler;
	}

	/*
	 *  keep the volume at max every second
	 *  until the alarm duration has passed
	 */
	@Override
	public void run() {
		while (handler.active && handler.elapsedMs <= handler.durationMs) {
			try {
				Thread.sleep(1000);
				handler.elapsedMs += 1000;
				AudioManager audioManager = (AudioManager) handler.context.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		handler.stop();
	}

}
