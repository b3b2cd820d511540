/*
 * Result hook for OptionsDialog, receiving the check-row flag and the per-item selection.
 */
package com.jallaren.androidbackup.view;

public interface ConfirmCallback {

	public void onResult(boolean checked, boolean[] selected);
}
