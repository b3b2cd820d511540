package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;

public class StartServiceActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The service starts only when ShowFirstPage is off. The activity always
		// finishes at once and shows no UI.
		if (!PrefsAccessor.getBoolean(this, MainPref.ShowFirstPage)) {
			Intent service_intent = new Intent(this, MainService.class);
			startService(service_intent);
		}
		finish();
	}
}
