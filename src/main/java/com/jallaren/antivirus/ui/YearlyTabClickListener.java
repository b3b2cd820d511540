/*
 * Switches the net traffic screen to the connecting-apps tab. It shows that panel and sets its
 * empty-data view from the daily rank adapter, then reloads that adapter. It hides the thirty-day
 * and rank panels and restyles all three tab buttons, labels and icons so only this tab looks
 * selected.
 */
package com.jallaren.antivirus.ui;

import android.graphics.Color;
import android.view.View;

import com.nqmobile.antivirus20.retail.R;

// 切换到联网详情
class YearlyTabClickListener implements android.view.View.OnClickListener {
	final NetTrafficActivity activity;

	YearlyTabClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// 连网详情Tab
		activity.connectingAppLayout.setVisibility(View.VISIBLE);
		// The empty view is shown when the adapter is null or has no rows. This is decided from
		// the count before reload is called.
		if (activity.dailyRankAdapter != null
				&& activity.dailyRankAdapter.getCount() != 0) {
			activity.noDailyRankDataView.setVisibility(View.INVISIBLE);
		} else {
			activity.noDailyRankDataView.setVisibility(View.VISIBLE);
		}
		activity.appNetConnectingLayout
				.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.traffic_right_btn_sels));
		// This call requires dailyRankAdapter to be set.
		activity.dailyRankAdapter.reload();

		// 30天流量tab
		activity.scrollView.setVisibility(View.INVISIBLE);
		activity.thirtyDaysLayout.setBackgroundDrawable(activity.getResources()
				.getDrawable(R.drawable.traffic_left_btn_sel));

		// 流量排行Tab
		activity.flowRankLayout.setVisibility(View.INVISIBLE);
		// The middle button returns to the plain _sel background, and the right button keeps the
		// _sels background that marks the selected tab.
		activity.trafficRankLayout.setBackgroundDrawable(activity
				.getResources().getDrawable(R.drawable.traffic_mid_btn_sel));
		activity.thirtyDaysText
				.setTextColor(activity.getResources().getColor(R.color.nq_color_dark_grey));
		// White text and the _white icon mark this tab as selected; the other labels go dark grey
		// with their plain icons.
		activity.connectingText.setTextColor(Color.WHITE);
		activity.rankText.setTextColor(activity.getResources().getColor(R.color.nq_color_dark_grey));

		activity.thirtyDaysIcon.setImageResource(R.drawable.trafficlefticon);
		activity.rankIcon.setImageResource(R.drawable.trafficmiddleicon);
		activity.appNetConnectingIcon
				.setImageResource(R.drawable.trafficrighticon_white);
	}
}
