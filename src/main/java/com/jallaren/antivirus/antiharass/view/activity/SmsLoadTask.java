/*
 * Loads the SMS list on a worker thread, then dismisses the activity's progress dialog on the UI
 * thread. It shows the list with a new SmsAdapter, or hides the list and both buttons when no
 * messages were loaded.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;
import android.view.View;

import com.jallaren.antivirus.antiharass.view.adapter.SmsAdapter;

/**
 *@功能 短信获取的后台线程
 *
 */
class SmsLoadTask extends AsyncTask {
    final AddFromSmsActivity activity;

    SmsLoadTask(final AddFromSmsActivity activity){
		super();
		this.activity=activity;
	}
	@Override
    protected Object doInBackground(Object... params) {
        activity.loadSmsList();
        return params;
    }

    @Override
    protected void onPostExecute(Object result) {
        // This task never shows the dialog itself, so activity.progressDialog must exist before
        // execute is called.
        activity.progressDialog.dismiss();

        // 有短信时初始化短信列表，否则隐藏列表和按钮
        if (null != activity.smsList && activity.smsList.size() > 0) {
            activity.smsSource = new SmsAdapter(activity, activity.smsList);
            activity.listView.setVisibility(View.VISIBLE);
            activity.addButton.setVisibility(View.VISIBLE);
            activity.cancelButton.setVisibility(View.VISIBLE);
            activity.listView.setAdapter(activity.smsSource);
        } else {
            activity.listView.setVisibility(View.GONE);
            activity.addButton.setVisibility(View.GONE);
            activity.cancelButton.setVisibility(View.GONE);
        }

        super.onPostExecute(result);
    }
}
