package com.jallaren.antivirus.control;

import android.content.Context;

import com.jallaren.antivirus.blocklist.ChargeManager;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tracks the background server commands (processor types) in flight. applyStartup starts one
 * unless it is already running; handleEvent (reply handled) and finishEvent (failed or dropped) end
 * it and tell the waiting listener. Store apps installed since the last score sync (command 44)
 * are kept until that sync has been handled.
 */
public class ProtectionManager {
	private static final int SYNC_STORE_SCORE = 44;
	private static ProtectionManager instance;

	private final Context context;
	/**
	 * Command types are kept as Integers.
	 */
	private final Set running = new HashSet();
	/**
	 * Keeps insertion order and ignores duplicates.
	 */
	private final Set secondaryPackages = new LinkedHashSet();
	private ActionListener listener;

	private ProtectionManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ProtectionManager getInstance(Context context) {
		if (instance == null) {
			instance = new ProtectionManager(context);
		}
		return instance;
	}

	/**
	 * Takes the listener to tell when the next command ends; refused while another one waits.
	 */
	public synchronized boolean setListener(ActionListener listener) {
		// Only one listener waits at a time. Whichever command ends next clears it.
		if (this.listener != null) {
			return false;
		}
		this.listener = listener;
		return true;
	}

	/**
	 * Starts the command with the given id unless it is already running.
	 */
	public void applyStartup(String commandId) {
		// A non-numeric id throws here, before anything is marked running.
		int type = Integer.parseInt(commandId);
		synchronized (this) {
			// Checked and added under the lock so two callers cannot both start one type. The
			// processor is started outside the lock.
			if (!running.add(type)) {
				return;
			}
		}
		ChargeManager.startProcessorByType(null, context, type);
	}

	public synchronized void recordSecondary(String packageName) {
		secondaryPackages.add(packageName);
	}

	/** The reply of the command has been handled. */
	public void handleEvent(int commandId) {
		synchronized (this) {
			if (commandId == SYNC_STORE_SCORE) {
				secondaryPackages.clear();
			}
		}
		// Handling a reply always ends the command as well.
		finishEvent(commandId);
	}

	/** The command has ended, with or without a reply. */
	public void finishEvent(int commandId) {
		ActionListener waiting;
		synchronized (this) {
			running.remove(commandId);
			// The listener goes to the first command that ends, whatever its type. It is called
			// outside the lock, so it may call setListener again.
			waiting = listener;
			listener = null;
		}
		if (waiting != null) {
			waiting.onFinish();
		}
	}
}
