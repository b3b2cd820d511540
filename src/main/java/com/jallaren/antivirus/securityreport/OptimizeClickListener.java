/*
 * Handles the optimize click: it shows a no-need toast when there are no unprotected tasks or when
 * a kill happened within the last 10 seconds, and otherwise starts the panel's optimization. The
 * click is logged and reported either way.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.nqmobile.antivirus20.retail.R;

class OptimizeClickListener implements View.OnClickListener {
	final SecurityReportPanel	panel;

	OptimizeClickListener(SecurityReportPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		long now = System.currentTimeMillis();
		if (AntivirusHelper.getUnprotectedTasks(panel.context).size() == 0) {
			Toast.makeText(panel.context, R.string.no_need_optimize, Toast.LENGTH_SHORT).show();
		} else if ((now >= DialogActivity.lastKillTime)
				&& (now - DialogActivity.lastKillTime <= 10000L)) {
			// Reached when the last kill was 0 to 10000 ms ago, so a kill 4000 ms ago shows the
			// toast and one 12000 ms ago optimizes. A kill time later than now fails the first
			// test and falls through to optimizing.
			Toast.makeText(panel.context, R.string.no_need_optimize, Toast.LENGTH_SHORT).show();
		} else {
			panel.startOptimize();
		}
		LogUtil.log(LogEvents.EVENT_OPTIMIZE_CLICK);
		ActivityHolder.showMessage(panel.context, "2609");
	}
}
