/*
 * Turns a touch on the title indicator into a page selection by mapping the raw screen x to a
 * title index, passing that index to the data source, then asking for a redraw.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.view.MotionEvent;
import android.view.View;

class IndicatorTouchListener implements View.OnTouchListener {
	final TitleFlowIndicator indicator;

	IndicatorTouchListener(TitleFlowIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Rect stays null until the first draw, and indexAt iterates it.
		if (null != indicator.Rect) {
			int rawX = (int) event.getRawX();
			int index = indicator.indexAt(rawX);
			if (null != indicator.dataSource) {
				indicator.dataSource.setSelectedIndex(index);
			}
			indicator.postInvalidate();
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
}
