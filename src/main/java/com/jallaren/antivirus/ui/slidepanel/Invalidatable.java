package com.jallaren.antivirus.ui.slidepanel;

/** Can be redrawn. */
public interface Invalidatable {
	/** Redraws this object. */
	void requestRedraw();
}
