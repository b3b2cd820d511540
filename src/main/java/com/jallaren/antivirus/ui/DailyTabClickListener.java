/*
 * Switches the net traffic screen to the rank tab. It shows the rank panel and hides the
 * thirty-day and connecting-apps panels, then restyles all three tab buttons, labels and icons so
 * only the rank tab looks selected.
 */
package com.jallaren.antivirus.ui;

import android.graphics.Color;
import android.view.View;

import com.nqmobile.antivirus20.retail.R;

// 切换到应用流量面板
class DailyTabClickListener implements android.view.View.OnClickListener {
	final NetTrafficActivity activity;

	DailyTabClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// 流量排行Tab
		activity.flowRankLayout.setVisibility(View.VISIBLE);
		// The no-data text is shown when the adapter is null or has zero rows, and hidden
		// otherwise.
		if (activity.flowRankAdapter != null
				&& activity.flowRankAdapter.getCount() != 0) {
			activity.noRankDataText.setVisibility(View.INVISIBLE);
		} else {
			activity.noRankDataText.setVisibility(View.VISIBLE);
		}
		// The _sels background marks the selected tab; the left and right tabs get the plain _sel
		// variant.
		activity.trafficRankLayout
				.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.traffic_mid_btn_sels));

		// 30天流量tab
		activity.scrollView.setVisibility(View.INVISIBLE);
		activity.thirtyDaysLayout.setBackgroundDrawable(activity.getResources()
				.getDrawable(R.drawable.traffic_left_btn_sel));

		// 应用联网详情Tab
		activity.connectingAppLayout.setVisibility(View.INVISIBLE);
		activity.appNetConnectingLayout.setBackgroundDrawable(activity
				.getResources().getDrawable(R.drawable.traffic_right_btn_sel));

		// Only the selected tab gets white text and a _white icon; the other two go dark grey with
		// their plain icons.
		activity.thirtyDaysText
				.setTextColor(activity.getResources().getColor(R.color.nq_color_dark_grey));
		activity.connectingText
				.setTextColor(activity.getResources().getColor(R.color.nq_color_dark_grey));
		activity.rankText.setTextColor(Color.WHITE);

		activity.thirtyDaysIcon.setImageResource(R.drawable.trafficlefticon);
		activity.rankIcon
				.setImageResource(R.drawable.trafficmiddleicon_white);
		activity.appNetConnectingIcon
				.setImageResource(R.drawable.trafficrighticon);
	}
}
