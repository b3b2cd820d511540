/*
 * Walks steps 0 to 7 in the background, doing real work only at step 2 (memory statistics) and
 * step 4 (package check). Each step is padded to about one second, and its number is published so
 * the UI thread can forward it to the model's handler. The task returns early once the model is
 * stopped or its own id no longer equals model.taskStartTime, which is how a newer refresh or
 * cancelRefresh retires it.
 */
package com.jallaren.antivirus.securityreport;

import android.os.AsyncTask;

import com.jallaren.util.FileSizeFormatter;

class RefreshTask extends AsyncTask<Void, Integer, Void> {
	final SecurityReportModel	model;
	long						taskStartTime;

	public RefreshTask(SecurityReportModel model, long taskId) {
		this.model = model;
		taskStartTime = taskId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		int step = 0;

		while (step <= 7) {
			long waitTime = 0L;
			long startTp = System.currentTimeMillis();

			synchronized (SecurityReportPanel.lock) {
				if (model.stopped)
					return null;
			}

			synchronized (model.idMutex) {
				if (taskStartTime != model.taskStartTime)
					return null;

				switch (step) {
				case 0:
				case 1:
				case 3:
				default:
					break;

				case 2:
					model.refreshMemory();
					break;

				case 4:
					boolean autoScan = SecurityReportModel.isAutoScanEnabled(model.callback.getContext());
					if (autoScan && FileSizeFormatter.getPackageInfo(model.callback.getContext(), "com.jallaren.ps") != null) {
						// this step is skipped without progress or wait
						step++;
						continue;
					}
					model.checkPsInstalled();
					break;
				}

				model.progressStep++;
				long endTp = System.currentTimeMillis();
				long elapsed = endTp - startTp;
				// Pads short steps to 1000 ms, so a step that took 300 ms sleeps 700. A negative
				// elapsed time from a clock change would give more than 1000, which is clamped
				// just below.
				if (elapsed < 1000L)
					waitTime = 1000L - elapsed;
				if (waitTime > 1000L)
					waitTime = 1000L;
			}
			publishProgress(new Integer[] { step });

			if (waitTime > 0L) {
				try {
					Thread.sleep(waitTime);
				} catch (Exception exception) {
				}
			}
			step++;
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (model.taskStartTime != taskStartTime) {
			return;
		} else {
            model.handler.sendEmptyMessage(values[0]);
			return;
		}
	}
}
