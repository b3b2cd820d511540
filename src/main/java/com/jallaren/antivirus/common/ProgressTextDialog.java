package com.jallaren.antivirus.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a line of text, for screens that wait on a local task.
 */
public class ProgressTextDialog extends ProgressDialog {
	public ProgressTextDialog(Context context) {
		super(context);
	}
}
