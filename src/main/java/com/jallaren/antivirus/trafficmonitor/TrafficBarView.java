package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.TrafficAdjustPref;

/**
 * The floating traffic bar: a small window over other apps that shows this month's used mobile
 * traffic and its share of the limit, placed and faded as the show_bar settings give.
 */
class TrafficBarView {
	private final WindowManager windowManager;
	private final TextView text;
	private final WindowManager.LayoutParams params;
	private boolean showing;

	TrafficBarView(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		text = new TextView(context);
		// ARGB: the 0xCC alpha makes the dark background about 80% opaque.
		text.setBackgroundColor(0xCC1E3A5F);
		text.setTextColor(0xFFFFFFFF);
		text.setPadding(8, 4, 8, 4);
		PreferenceStore prefs = PrefsManager.getInstance(context).trafficPrefs;
		// TYPE_APPLICATION_OVERLAY needs API 26 and the draw-over-apps permission, otherwise
		// addView throws. FLAG_NOT_FOCUSABLE leaves keys and focus with the app underneath.
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// With TOP|LEFT, x and y are offsets from the top-left corner.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Position and alpha are read once, so later changes to the settings apply only to a new
		// bar.
		params.x = prefs.getInt(TrafficAdjustPref.bar_pos_x, 0);
		params.y = prefs.getInt(TrafficAdjustPref.bar_pos_y, 0);
		// 1 is fully opaque and 0 invisible.
		params.alpha = prefs.getFloat(TrafficAdjustPref.bar_alpha, 1f);
	}

	boolean isShowing() {
		return showing;
	}

	void show() {
		// Call this only while hidden: adding the same view twice throws.
		windowManager.addView(text, params);
		showing = true;
	}

	void hide() {
		// Does nothing when the bar is not shown.
		if (showing) {
			windowManager.removeView(text);
			showing = false;
		}
	}

	void update(String used, int percent) {
		// update("12.5MB", 40) shows "12.5MB 40%".
		text.setText(used + " " + percent + "%");
	}
}
