/*
 * Opens the monthly rank screen on click. The intent comes from RankMonthlyActivity.createIntent,
 * built with the net traffic activity as its context.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

// 进入流量月排行页面
class RankMonthlyClickListener implements android.view.View.OnClickListener {
    final NetTrafficActivity activity;
    
    RankMonthlyClickListener(NetTrafficActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Context context = activity;
        Intent intent = RankMonthlyActivity.createIntent(context);
        context.startActivity(intent);
    }
}
