/*
 * Switches the net traffic screen to the thirty-day tab. It makes the scroll view visible and
 * hides the connecting-apps and rank panels, then restyles the three tab buttons, labels and
 * icons. Unlike the other two tab listeners, it toggles no empty-data view.
 */
package com.jallaren.antivirus.ui;

import android.graphics.Color;
import android.view.View;

import com.nqmobile.antivirus20.retail.R;

// 切换到30天流量
class MonthlyTabClickListener implements android.view.View.OnClickListener {
	final NetTrafficActivity activity;

	MonthlyTabClickListener(NetTrafficActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View view) {
		activity.scrollView.setVisibility(View.VISIBLE);
		// The left button takes the _sels background that marks the selected tab; the middle and
		// right buttons return to _sel.
		activity.thirtyDaysLayout.setBackgroundDrawable(activity.getResources()
				.getDrawable(R.drawable.traffic_left_btn_sels));
		activity.connectingAppLayout.setVisibility(View.INVISIBLE);
		activity.appNetConnectingLayout.setBackgroundDrawable(activity
				.getResources().getDrawable(R.drawable.traffic_right_btn_sel));
		activity.flowRankLayout.setVisibility(View.INVISIBLE);
		activity.trafficRankLayout.setBackgroundDrawable(activity
				.getResources().getDrawable(R.drawable.traffic_mid_btn_sel));
		// White text and the _white icon mark this tab as selected; the other labels go dark grey.
		activity.thirtyDaysText.setTextColor(Color.WHITE);
		activity.connectingText
				.setTextColor(activity.getResources().getColor(R.color.nq_color_dark_grey));
		activity.rankText.setTextColor(activity.getResources().getColor(R.color.nq_color_dark_grey));
		activity.thirtyDaysIcon
				.setImageResource(R.drawable.trafficlefticon_white);
		activity.rankIcon.setImageResource(R.drawable.trafficmiddleicon);
		activity.appNetConnectingIcon
				.setImageResource(R.drawable.trafficrighticon);
	}
}
