/*
 * Triggers paged comment loading. onScroll records whether the last row is on screen, and
 * onScrollStateChanged acts on that flag once scrolling stops.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class CommentListScrollListener implements OnScrollListener {
    final CommentListActivity activity;

    CommentListScrollListener(CommentListActivity activity) {
        this.activity = activity;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // The condition is true when the visible range reaches the end. For example, first 7 plus
        // 3 visible equals 10 total. The result is stored in loadFailed.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            activity.loadFailed = true;
        } else
            activity.loadFailed = false;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (activity.loadFailed) {
                // Another page is fetched only while nextPage + 1 is at most pageCount. With
                // nextPage 2 and pageCount 3 it loads. With nextPage 3 it drops the footer
                // instead.
                if (activity.nextPage + 1 <= activity.pageCount) {
                    // Message 1 asks for the loading footer to be shown before the load starts.
                    activity.localHandler.sendEmptyMessage(1);
                    activity.loadMoreComments();
                } else {
                    activity.footerView.setVisibility(View.GONE);
                    activity.listView.removeFooterView(activity.footerView);
                }
            }
        }
    }
}
