/*
 * KillAppTask2 subclass for CurrentNetApp: it passes context, list, progress dialog and callback
 * on unchanged and keeps the activity reference.
 */
package com.jallaren.antivirus.widget;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;

class KillAppTask extends KillAppTask2 {
	final CurrentNetApp app;

	KillAppTask(CurrentNetApp curNetApp, Context context, ArrayList list,
			ProgressDialog progressDialog, KillResultCallback killResultCallback) {
		super(context, list, progressDialog, killResultCallback);
		app = curNetApp;
	}
}
