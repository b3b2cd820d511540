package com.jallaren.antivirus.packagemanager;

import android.view.View;

public interface ViewActionCallback {
	/**
	 * Handles an action raised for the given view.
	 */
	public void onViewAction(int actionType, View view);
}
