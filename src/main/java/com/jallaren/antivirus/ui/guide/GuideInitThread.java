/*
 * Does first-run setup on its own thread. When AppSettings reports a first run, it creates the app
 * shortcut and the optimize shortcut, each only if no shortcut of that name is found. It then
 * applies the guide's default settings.
 */
package com.jallaren.antivirus.ui.guide;

import android.content.Context;

import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

class GuideInitThread extends Thread
{
  final Guide guide;
  final Context context;

  GuideInitThread(Guide guide, Context context)
  {
    super();
    this.guide = guide;
    this.context = context;
  }

  public void run()
  {
    // On any later run, nothing happens.
    if (AppSettings.isFirstRun(context))
    {
      boolean has = FileSizeFormatter.hasShortcut(context, guide.getString(R.string.app_name));
      if (!has) {
        Guide.createAppShortcut(context);
      }
      has = FileSizeFormatter.hasShortcut(context, AppSettings.getOptimizeShortcutName(context));
      if (!has) {
        Guide.createOptimizeShortcut(context);
      }
      guide.initDefaultSettings(context);
    }
  }
}
