/*
 * Scroll state for an indicator: content width, item count, offset, current index, plus a
 * selection setter.
 */
package com.jallaren.antivirus.ui.slidepanel;

public interface PanelScrollModel {

	int getContentWidth();

	int getItemCount();

	int getContentOffset();

	int getCurrentIndex();
	
	void setSelectedIndex(int index);
}
