package com.jallaren.antivirus.scan;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.settings.LogUtil;

class VirusForecastFixListener implements View.OnClickListener
{
  final VirusForecastActivity activity;

  VirusForecastFixListener(VirusForecastActivity argActivity)
  {
    this.activity = argActivity;
  }

  /**
   * Handles a click on VirusForecastActivity's fix control. It writes a log entry of type 120 with
   * the app's files path, calls ChargeManager.startProcessor11 with a null second argument, and
   * records the virus-forecast fix event through LogEvents, LogUtil and ActivityHolder.
   */
  public void onClick(View paramView)
  {
    LogWriter.write(120, "", this.activity.getFilesDir().getPath());
    ChargeManager.startProcessor11(this.activity, null);

    LogEvents.record(LogEvents.virusForecastFix);
    LogUtil.log(LogEvents.virusForecastFix);
    ActivityHolder.showMessage(this.activity, "1401");
  }
}
