package com.jallaren.androidbackup.codec;

/**
 * Reads PopupHelper.popup when it runs, so it dismisses whichever popup is current then, or
 * nothing if none is stored.
 */
final class DismissTask implements Runnable {
	@Override
	public void run() {
		if (PopupHelper.popup != null) {
			PopupHelper.popup.dismiss();
		}
	}
}
