package com.jallaren.antivirus.control;

/**
 * Told once when the server command it waits for has ended.
 */
public interface ActionListener {
	/**
	 * Called on the thread that ended the command, outside ProtectionManager's lock.
	 */
	void onFinish();
}
