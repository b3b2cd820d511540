/*
 * Click handler that opens the virus-forecast web address stored in settings with an ACTION_VIEW
 * intent, then logs the visit.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;

class VirusForecastWebListener
  implements View.OnClickListener
{
  final VirusForecastActivity activity;

  VirusForecastWebListener(VirusForecastActivity argActivity)
  {
    this.activity = argActivity;
  }

  public void onClick(View paramView)
  {
    String url = AppSettings.getString(this.activity.getApplicationContext(), GeneralPref.virusforecastwapurl);
    if (url.indexOf("http://") < 0)
      url = "http://www.mobile-security.example";
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
    this.activity.startActivity(intent);
    LogUtil.log(LogEvents.virusForecastWap);
  }
}
