/*
 * Reacts to a system locale change by turning the status bar setting on for Chinese and off for
 * other languages, and updates notifications to match. It does nothing while the ShowFirstPage
 * preference is true, which is also the default when that preference has never been set.
 */
package com.jallaren.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.services.NotificationHelper;
import com.nqmobile.antivirus20.retail.R;

import java.util.Locale;

public class LanguageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean shouldShowFirstPage = PrefsAccessor.getBooleanWithDefault(
				context, MainPref.ShowFirstPage, true);
		if (shouldShowFirstPage) {
			return;
		}
		// Other broadcasts delivered to this receiver are ignored.
		if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
			Locale locale = Locale.getDefault();
			// getLanguage returns only the language code, so "zh" matches every Chinese region.
			String language = locale.getLanguage();
			Logger.logDebug("LanguageReceiver", "system language is " + language);
			
			PrefsManager prefsManager = PrefsManager.getInstance(context);
			PreferenceStore deprefs = prefsManager.defaultPrefs;
			
			// The status bar notification is only kept for Chinese locales.
			if(language.equals("zh")){
				deprefs.putBoolean(MeterPref.status_bar, true);
				TrafficNotifier.setTrafficIntentAndNotify(context, new Intent(
						context, SlidePanel.class),
						context.getString(R.string.app_name), false);
				TrafficNotifier.cancelNotification(context);
			}else {
				// For any other language, notification id 2 is cancelled and the stored flag is
				// turned off.
				NotificationHelper.cancelNotification(context, 2);
				deprefs.putBoolean(MeterPref.status_bar, false);
			}
		}
	}
}
