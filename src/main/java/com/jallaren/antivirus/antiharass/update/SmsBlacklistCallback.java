/*
 * Callback that SmsBlacklistTask invokes with each update result, its config and the manual flag.
 */
package com.jallaren.antivirus.antiharass.update;

import com.jallaren.antivirus.antiharass.model.ExtendedContact;

public interface SmsBlacklistCallback {
	public void onUpdateResult(int result, ExtendedContact config, boolean manual);
}
