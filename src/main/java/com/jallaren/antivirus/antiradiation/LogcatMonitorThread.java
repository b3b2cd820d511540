package com.jallaren.antivirus.antiradiation;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs logcat through a shell and turns radio log lines into call events on the owner.
 */
class LogcatMonitorThread extends Thread {
	
	final RadiationPhoneStateListener owner;

	private volatile Process process;

	private volatile boolean quitting;
	
	public LogcatMonitorThread(RadiationPhoneStateListener owner, Context ctx) {
		this.owner = owner;
	}
	
	/**
	 * These notify methods run on this thread, not the main thread.
	 */
	private void notifyDialing() {
		owner.onDialing();
	}
	
	private void notifyAlerting() {
		owner.onAlerting();
	}

	private void notifyIncoming() {
		owner.onIncoming();
	}

	private void notifyAnswered() {
		owner.onAnswered();
	}

	private void notifyEnded() {
		owner.onEnded();
	}

	/**
	 * Kills the shell, and with it logcat, so the read loop ends; before the shell starts, run
	 * kills it as soon as it does.
	 */
	final void quit() {
		quitting = true;
		if (process != null) {
			process.destroy();
		}
	}

	@Override
	public void run() {
		try {        
			// Merges stderr into stdout, so shell errors appear as ordinary lines and are ignored.
			ProcessBuilder pb = new ProcessBuilder();
			pb.command("sh");
			pb.redirectErrorStream(true);    
			
			process = pb.start();
			if (quitting) {
				process.destroy();
			}
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(process.getInputStream()));
				DataOutputStream os = null;
				os = new DataOutputStream(process.getOutputStream());                
				// clear the radio log, then follow the GSM/CDMA radio messages
				os.writeBytes("logcat -b radio -c\n");   
				os.writeBytes("logcat -b radio -s GSM CDMA\n");
				os.flush();
				
				String curline;
				// Blocks until logcat exits or the stream closes. Normally that happens only when
				// quit kills the shell, so until then this thread lives as long as the process.
				while ((curline = bufferedReader.readLine()) != null) {
					
					int index;
					
					// GSM
					// call out or incoming
					index = curline.indexOf("[GSMConn] update: parent=");
					if (index != -1) {
						int start = index + "[GSMConn] update: parent=".length();
						// Throws StringIndexOutOfBoundsException if there is no comma after the
						// state. That is not caught and ends the thread.
						String state = curline.substring(start,
								curline.indexOf(",", start));
						if (state.equals("ACTIVE")) {
							notifyAnswered();
						}
						else if (state.equals("DIALING")) {
							notifyDialing();
						}
						else if (state.equals("ALERTING")) {
							notifyAlerting();
						}
						else if (state.equals("INCOMING")) {
							notifyIncoming();
						}					
						// Matched lines skip the disconnect and CDMA checks below.
						continue;
					}
					
					// call end
					index = curline.indexOf("] onDisconnect:");
					// Either a disconnect or a voice-call-ended line counts as the end of a call.
					if (index != -1 || curline.indexOf("] onVoiceCallEnded") != -1) {
						notifyEnded();
						continue;
					}
					
					// CDMA
					index = curline.indexOf("LINE_CONTROL_INFO");
					if (index != -1) {
						// For CDMA, this line is taken as the call being answered.
						notifyAnswered();
						continue;
					}
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				
			} finally {
				// Kills the shell, and with it logcat, on any exit from the read loop.
				process.destroy();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
}
