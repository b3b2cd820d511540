package com.jallaren.antivirus.ui.slidepanel;

import android.view.View;

/** handle scroll events. */
public interface OnItemScrollListener {
	/** method to receive scroll events. */
	void onItemScrolled(View scrolledView, int itemIndex);
}
