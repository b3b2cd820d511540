/*
 * Opens the virus forecast page in a browser from the configured address and logs the click.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;

class VirusForecastClickListener implements View.OnClickListener
{
    final UpdateDbActivity activity;

    VirusForecastClickListener(UpdateDbActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        String url = AppSettings.getString(this.activity.getApplicationContext(), GeneralPref.virusforecastwapurl);
        if (url.indexOf("http://") < 0)
        {
            url = "http://www.vendor.example";
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

        // Logged after the browser is started, so a start that throws skips the log.
        LogUtil.log(LogEvents.VIRUS_FORECAST_CLICK);
    }

}
