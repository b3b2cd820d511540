/*
 * Loads the black list off the main thread and hands it to the owning activity. Before the load
 * starts, a progress dialog is shown only if the activity reports stored entries. The background
 * step fetches the type 1 entries, sorts them with nameless ones last and builds the list adapter.
 * Afterwards the activity redraws and clears its loadTask reference.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;

import com.jallaren.antivirus.antiharass.view.adapter.BlackWhiteListAdapter;

class BlackListLoadTask extends AsyncTask {
    final BlackListActivity activity;

    BlackListLoadTask(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        activity.blackWhiteList = activity.harassManager.getBlackListByType(1);
        activity.blackWhiteList = activity.harassManager.sortByNameEmptyLast(activity.blackWhiteList);
        // A null result leaves the previous adapter in place.
        if (activity.blackWhiteList != null) {

            activity.listAdapter = new BlackWhiteListAdapter(activity,
                                                          activity.blackWhiteList);
        }

        return params;
    }

    @Override
    protected void onPostExecute(Object result) {
        activity.refreshView();
        activity.loadTask = null;
    }

    @Override
    protected void onPreExecute() {
        if (activity.getListCount() > 0) {
            activity.showProgress();
        }
    }
}
