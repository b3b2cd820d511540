package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the checked contacts off the UI thread, then returns them to the list screen like
 * SmsAddTask, tagged WhichWayToAdd 2.
 */
class ContactsAddTask extends AsyncTask {
	final AddFromContactsActivity activity;
	private ProgressDialog progressDialog;
	private List names;

	ContactsAddTask(final AddFromContactsActivity activity) {
		super();
		this.activity = activity;
		// Created in the constructor so that onPreExecute and onPostExecute work with the same
		// dialog.
		progressDialog = new ProgressDialog(activity);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Runs off the UI thread; its result is kept for onPostExecute.
		names = activity.buildBlockList();
		return params;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Closes the dialog before the activity finishes.
		progressDialog.dismiss();
		final Intent intent = new Intent();
		intent.putParcelableArrayListExtra("sign_extra_name", (ArrayList) activity.blockedItems);
		// Same split as CallLogAddListener: duplicates go back as namelist, otherwise a refresh, a
		// toast and WhichWayToAdd 2.
		if (null != names && names.size() > 0) {
			intent.putStringArrayListExtra("namelist", (ArrayList<String>) names);
		} else {
			AntiharassHelper.sendOperationBroadcast(activity, "com.jallaren.antiharass.refresh", true);
			Toast.makeText(activity, R.string.antiharass_add_succeeded, Toast.LENGTH_SHORT).show();
			intent.putExtra("WhichWayToAdd", 2);
		}
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setProgress(1);
		progressDialog.setMessage(activity.getString(R.string.antiharass_adding));
		// Not cancelable, so the user cannot leave while entries are being added.
		progressDialog.setCancelable(false);
		progressDialog.show();
		super.onPreExecute();
	}
}
