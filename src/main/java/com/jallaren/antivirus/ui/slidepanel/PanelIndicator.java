/*
 * An indicator that can redraw, follow item scrolls, and read a scroll model.
 */
package com.jallaren.antivirus.ui.slidepanel;

public interface PanelIndicator extends Invalidatable, OnItemScrollListener {
	
	void setDataSource(PanelScrollModel data);
}
