/*
 * Lets the model report integer state codes to its owner and obtain a Context from it.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Context;

public interface ReportCallback {
	void onStateChanged(int what, String data);
	Context getContext();
}
