/*
 * Dialog button handler that sets PeriodScanVirusTip's static virusFiles and virusNames to null,
 * then finishes that tip.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

class PeriodScanTipCloseListener implements DialogInterface.OnClickListener {

	final PeriodScanVirusTip tip;
	PeriodScanTipCloseListener(PeriodScanVirusTip tip) {
		this.tip = tip;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		PeriodScanVirusTip.virusFiles = null;
		PeriodScanVirusTip.virusNames = null;
		tip.finish();		
	}

}
