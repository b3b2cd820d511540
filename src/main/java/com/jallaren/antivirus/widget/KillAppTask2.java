/*
 * Kills a list of apps off the main thread while a progress dialog names the app being stopped,
 * then reports the memory recovered. onPreExecute records available memory and sizes the dialog.
 * doInBackground kills each app in order and publishes its index, and onProgressUpdate moves the
 * bar and sets the message. onPostExecute dismisses the dialog, closes the active widget screen,
 * notifies the callback and refreshes the widget.
 */
package com.jallaren.antivirus.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

public class KillAppTask2 extends AsyncTask {

	protected ArrayList apps = null;

	protected Context context = null;

	protected int total = 0;

	protected ProgressDialog progressDialog = null;
	private KillResultCallback callback;
	private long memoryBefore;

	public KillAppTask2(Context context, ArrayList apps,
			ProgressDialog progressDialog, KillResultCallback callback) {
		this.apps = apps;
		this.context = context;
		this.total = apps.size();
		this.progressDialog = progressDialog;
		this.callback = callback;
	}

	protected Integer killApps(Void... voids) {
		for (int i = 0; i < apps.size(); i++) {
			AntivirusHelper.killAndRemoveTask(context,
					(ProcessItem) apps.get(i));
			publishProgress(new Integer[] { Integer.valueOf(i) });
		}
		return Integer.valueOf(apps.size());
	}

	/**
	 * Returns an empty string if formatting throws, for example when the index is outside the
	 * list.
	 */
	protected String getProgressMessage(int index) {
		String message = "";

		try {

			message = String.format(context.getString(R.string.dialog_msg_killing),
					((ProcessItem) apps.get(index)).label);

		} catch (Exception e) {
		}

		return message;
	}

	protected void finishKill(Integer result) {
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		int count = apps.size();

		// Computes the memory gained in MiB, truncating each reading first: 300 MiB before and 345
		// MiB after gives 45. A drop is reported as 0.
		long recoved = (FileSizeFormatter.getAvailableMemory(context) / 1048576L)
				- (memoryBefore / 1048576L);

		if (recoved < 0)
			recoved = 0;
		String msgResult = context.getString(R.string.one_kill_result,
				count, recoved);

		// activeInstance is static, so this closes whichever widget screen is registered and then
		// clears the reference.
		if (CurrentNetAppWidget.activeInstance != null) {
			CurrentNetAppWidget.activeInstance.finish();
			CurrentNetAppWidget.activeInstance = null;
		}
		if(callback!=null)
		{
			callback.onKillResult(recoved);
		}
		AvWidget.refreshWidget(context);
	}

	protected void updateProgress(Integer... values) {
		progressDialog.setProgress(values[0].intValue());
		progressDialog.setMessage(getProgressMessage(values[0].intValue()));
	}

	protected Object doInBackground(Object[] params) {
		return killApps((Void[]) params);
	}

	protected void onPostExecute(Object result) {
		finishKill((Integer) result);
	}

	protected void onPreExecute() {
		progressDialog.setProgress(0);
		progressDialog.setMax(this.total);
		progressDialog.show();

		memoryBefore = FileSizeFormatter.getAvailableMemory(context);
	}

	protected void onProgressUpdate(Object[] values) {
		updateProgress((Integer[]) values);
	}

}
