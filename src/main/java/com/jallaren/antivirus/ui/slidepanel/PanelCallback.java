/*
 * Callback for a panel reset and for each scroll, with offset and direction.
 */
package com.jallaren.antivirus.ui.slidepanel;

public interface PanelCallback {
	void onReset();

	void onScrolled(int scrollOffset, int scrollDir);
}
