package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;

import com.jallaren.antivirus.antiharass.view.adapter.BlackWhiteListAdapter;

class WhiteListLoadTask extends AsyncTask {
    final WhiteListActivity activity;

    WhiteListLoadTask(WhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Type 0 selects the white list. Entries with empty names are sorted to the end.
        activity.whiteLists = activity.listManager.getBlackListByType(0);
        activity.whiteLists = activity.listManager.sortByNameEmptyLast(activity.whiteLists);
        if (activity.whiteLists != null) {
            // The adapter is replaced only for a non-null list. A null list leaves the previous
            // adapter for refreshView.
            activity.listAdapter = new BlackWhiteListAdapter(activity, activity.whiteLists);
        }
        return params;
    }

    @Override
    protected void onPostExecute(Object result) {
        activity.refreshView();
        // Cleared after refreshView, so WhiteListReceiver can start the next load.
        activity.loadTask = null;
    }

    @Override
    protected void onPreExecute() {
        if (activity.getListCount() > 0) {
            activity.showProgress();
        }
    }
}
