/*
 * Opens ScoreAppListActivity from PointsMall with formWhereType 1, which that activity stores and
 * copies into its behavior records. It first sets pendingRefresh on the mall. After starting the
 * activity, it shows message code 3201 and logs the same code.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.settings.LogUtil;

/**
 * Listener for score app open event.
 *
 */
class ScoreAppOpenListener implements View.OnClickListener {
    final PointsMall pointsMall;
    
    /**
     * Constructor of class <code>ScoreAppOpenListener</code>.
     * @param mall The instance of PointsMall.
     */
    ScoreAppOpenListener(PointsMall mall) {
        pointsMall = mall;
    }
    
    @Override
    public void onClick(View v) {
        pointsMall.pendingRefresh = true;
        Intent intent = new Intent(pointsMall, ScoreAppListActivity.class);
        intent.putExtra("formWhereType", "1");
        pointsMall.startActivity(intent);
        ActivityHolder.showMessage(pointsMall, "3201");
        LogUtil.log("3201");
    }
}
