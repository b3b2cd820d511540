/*
 * Keeps the scrollbar's selection steady when its adapter data changes by looking for the
 * previously visible child among the adapter items and reselecting that position.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.database.DataSetObserver;
import android.view.View;

class ScrollbarDataObserver extends DataSetObserver {
	final SlidePanelScrollbar scrollbar;
	ScrollbarDataObserver(SlidePanelScrollbar panelScrollbar) {
		this.scrollbar = panelScrollbar;
	}

	@Override
	public void onChanged() {
		// If the child is null or no item equals it, currentIndex keeps its old value for the
		// setSelection call below.
		View oldVisibleView = scrollbar.getChildAt(scrollbar.currentIndex);
		
		if(null != oldVisibleView) {
			for(int i=0, count=scrollbar.adapter.getCount();i<count;i++) {
				if(oldVisibleView.equals(scrollbar.adapter.getItem(i))) {
					scrollbar.currentIndex = i;
					break;
				}
			}
		}
		scrollbar.setSelection(scrollbar.currentIndex);
	}

	@Override
	public void onInvalidated() {
		
	}

}
