/*
 * Deletes every blocked call log record in the background while a progress dialog that cannot be
 * cancelled covers the history screen. The background result is the count returned by
 * deleteAllCallLogs, or -1 if that call throws. On the main thread the dialog is dismissed, and a
 * success or failure toast is chosen by whether the count is non-negative. The history is reloaded
 * either way.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;

class CallLogDeleteTask extends AsyncTask {
    private ProgressDialog progressDialog;
    final BlockCallLogHistoryActivity activity;

    CallLogDeleteTask(BlockCallLogHistoryActivity activity) {
        this.activity = activity;
    }

    protected Integer deleteCallLogs(Integer... params) {
        // -1 marks failure, so a thrown exception reads as failed while a count of 0 still reads
        // as success.
        int result = -1;
        try {
            result = activity.harassManager.deleteAllCallLogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void showDeleteResult(Integer result) {
        super.onPostExecute(result);

        progressDialog.dismiss();

        if (result >= 0) {
            Toast.makeText(activity, R.string.antiharass_delete_succeeded, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.antiharass_delete_failed, Toast.LENGTH_SHORT).show();
        }

        activity.loadHistory();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return deleteCallLogs((Integer[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showDeleteResult((Integer)result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgress(1);
        progressDialog.setMessage(activity.getString(R.string.antiharass_deleting));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
