/*
 * Loads the phone's call log on an AsyncTask worker thread. Back on the UI thread, it closes the
 * progress display and shows or hides the list depending on what was loaded. loadCallLogs fills
 * activity.callLogs, and onPostExecute reads that field afterwards, so the two steps share it.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;
import android.view.View;

import com.jallaren.antivirus.antiharass.view.adapter.CallLogAdapter;

/**
 * a task for loading calllog records
 * 功能：获取手机的通话记录，并刷新Activity的界面，显示通话记录
 */
class CallLogLoadTask2 extends AsyncTask {
    final AddFromCallLogActivity activity;

    CallLogLoadTask2(final AddFromCallLogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        // Runs on a worker thread, where views must not be touched. The returned params are only
        // passed through to onPostExecute.
        activity.loadCallLogs();
        return params;
    }

    /**
     * 功能：加载号码结束，需要更新界面，关闭进度框，并刷新列表
     */
    @Override
    protected void onPostExecute(final Object result) {
    	super.onPostExecute(result);
//  	加载通话记录结束，此时需要关闭进度框
    	activity.dismissProgress();
    	
        //        有通话记录初始化通话记录列表，没有直接显示无通话记录
        if (null != activity.callLogs && activity.callLogs.size() > 0) {
            // The adapter is kept only in this local and in the list. A null or empty callLogs
            // takes the else branch instead, which hides the list and both buttons.
            final CallLogAdapter adapter = new CallLogAdapter(activity, activity.callLogs);
            activity.listView.setVisibility(View.VISIBLE);
            activity.addButton.setVisibility(View.VISIBLE);
            activity.cancelButton.setVisibility(View.VISIBLE);
//            设置列表的适配器
            activity.listView.setAdapter(adapter);
        } else {
            activity.listView.setVisibility(View.GONE);
            activity.cancelButton.setVisibility(View.GONE);
            activity.addButton.setVisibility(View.GONE);
        }
    }
}
