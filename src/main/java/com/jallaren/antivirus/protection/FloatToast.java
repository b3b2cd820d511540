/*
 * Shows one draggable text banner as a system overlay at the top of the screen. A Timer hides it
 * after the given number of seconds, or hide() removes it sooner. One lazily created instance
 * holds the inflated view, its layout params and the showing flag, and HideToastTask also reads
 * and clears that flag. show() appends a notice when the eavesdropping-protection flag is on.
 * onTouch moves the window while it is dragged and saves its release position in FlagSettings.
 */
package com.jallaren.antivirus.protection;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.nqmobile.antivirus20.retail.R;

import java.util.Timer;

public class FloatToast implements View.OnTouchListener {

	private static FloatToast instance = null;

	LinearLayout view = null;
	
	private TextView messageView = null;

	private Timer timer = null;

	WindowManager windowManager = null;

	private android.view.WindowManager.LayoutParams layoutParams = null;
	
	private Context context;

	private boolean eavesdroppingEnabled = false;

	private FloatToast(Context context) {
		this.context = context;
		windowManager = ((WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		layoutParams = new WindowManager.LayoutParams();

		LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		view = (LinearLayout) layoutInflater.inflate(R.layout.user_prot_toast, null);

		messageView = (TextView) view.findViewById(R.id.user_prot_tv);

		view.setOnTouchListener(this);

		// The system window type lets the banner appear over other apps. NOT_FOCUSABLE together
		// with NOT_TOUCH_MODAL passes touches outside the banner to the windows below, while the
		// banner still receives its own touches for dragging.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.gravity = Gravity.TOP;

		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public static final FloatToast getInstance(Context context) {
		if (instance == null) {
			instance = new FloatToast(context);
		}
		return instance;
	}

	private void startHideTimer(int seconds) {
		timer = new Timer();
		timer.schedule(new HideToastTask(this), seconds * 1000);
	}

	public void hide() {
		// The view is removed and showing is reset under the same lock that onTouch takes before
		// moving the window, so a drag never updates a view that has been removed.
		synchronized (this) {
			if (showing) {
				try {
					windowManager.removeView(view);
				} catch (Exception e) {
				}
				showing = false;
			}
		}
		// Cancelling the timer drops the pending HideToastTask, so a task scheduled for an earlier
		// showing cannot cut a later one short.
		if (timer != null) {
			timer.cancel();
			timer = null;  
		}
	}

	boolean showing = false;

	public void show(String message, int seconds) {
		if (showing) {
			// already showing, do not show again
			return;
		}

		if (message == null) {
			message = null;
		}

		eavesdroppingEnabled = FlagSettings.getFlagWithDefault(context.getApplicationContext(), ProtectionPref.prevent_eavesdropping_protection, false);

		// With the flag on, the notice is added on a new line, or it becomes the whole text when
		// message is null, so a null message still produces a banner.
		if (eavesdroppingEnabled) {

			if (message != null) {
				message += "\n" + context.getString(R.string.text_intercept_protection);
			} else {
				message = context.getString(R.string.text_intercept_protection);
			}
		}

		if (message != null) {
			messageView.setText(message);
			showing = true;
			windowManager.addView(view, layoutParams);
			startHideTimer(seconds);
		}
	}

	private float touchOffsetX = 0, touchOffsetY = 0;

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		int curX = (int) e.getRawX();
		int curY = (int) e.getRawY();
		int action = e.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchOffsetX = e.getX();
			touchOffsetY = e.getY();
			Rect frame = new Rect();
			v.getWindowVisibleDisplayFrame(frame);
			// The top of the visible frame is added to the vertical grip offset. For example, a
			// touch 20 px into the banner with a frame top of 50 gives an offset of 70, so a raw y
			// of 300 places the window at y 230.
			if (frame.top > 0) {
				touchOffsetY = touchOffsetY + frame.top;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			synchronized (this) {
				if (showing) {
					layoutParams.x = (int) (curX - touchOffsetX);
					layoutParams.y = (int) (curY - touchOffsetY);
					try {
						windowManager.updateViewLayout(view, layoutParams);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			int x = (int) (curX - touchOffsetX);
			int y = (int) (curY - touchOffsetY);
			FlagSettings.setInt(context.getApplicationContext(), ProtectionPref.region_float_window_x, x);
			FlagSettings.setInt(context.getApplicationContext(), ProtectionPref.region_float_window_y, y);
			break;
		}
		return true;
	}
}
