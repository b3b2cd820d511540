package com.jallaren.antivirus.antilost;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.antilost.base.ContentValuesReceiver;
import com.jallaren.antivirus.antilost.base.LocateMode;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;

/*
 * covers the screen until the account password is typed, and reports the lock to the server
 * (command 83, Cmd lock) or by SMS to the security num. While a call rings or is taken the cover
 * steps aside (messages 100 ringing, 102 off-hook, 101 idle from the phone listener).
 */
public class AntilostLockScreen implements View.OnClickListener {
	/** Photos taken while locked wait here for upload. */
	public static final String antilostDir = new File(Environment.getExternalStorageDirectory(), "antilost").getPath();

	/**
	 * Static and replaced by each new lock screen, so the phone listener reaches only the newest
	 * one.
	 */
	private static Handler sharedHandler = null;

	private final Context context;
	private final ContentValuesReceiver listener;
	private final PreferenceStore settings;
	private final WindowManager windowManager;
	private LinearLayout cover = null;
	private EditText passwordInput = null;
	private TextView hint = null;
	private boolean shown = false;
	private int commandId = -1;

	public AntilostLockScreen(Context context, ContentValuesReceiver listener) {
		this.context = context;
		this.listener = listener;
		this.settings = PrefsManager.getInstance(context).antilostPrefs;
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		sharedHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A ringing or answered call removes the cover so the call can be handled. Idle
				// brings it back only if the lock is still stored.
				if (msg.what == 100 || msg.what == 102) {
					hide();
				} else if (msg.what == 101 && isLocked()) {
					show();
				}
			}
		};
	}

	/** The handler the phone listener tells about calls; null until a lock screen exists. */
	public static Handler getSharedHandler() {
		return sharedHandler;
	}

	public void setCommandIdValue(int id) {
		commandId = id;
	}

	public boolean isLocked() {
		return settings.getBoolean(AppStatePref.is_locked, false);
	}

	public boolean isShown() {
		return shown;
	}

	public void lock(LocateMode mode) {
		// Other modes show the cover without storing is_locked, so that cover is not brought back
		// after a call.
		if (mode == LocateMode.Net || mode == LocateMode.Sms) {
			settings.putBoolean(AppStatePref.is_locked, true);
		}
		show();
		ContentValues values = new ContentValues();
		if (mode == LocateMode.Net) {
			values.put("Command", 83);
			values.put("Cmd", "lock");
			values.put("id", commandId);
			values.put("isSuccess", "Y");
			// Reset so a later report without a new id sends -1.
			commandId = -1;
			listener.receiveValues(values);
		} else if (mode == LocateMode.Sms) {
			values.put("SmsOperation", context.getString(R.string.text_antilost_reply_done));
			listener.receiveValues(values);
		}
	}

	public void unlock() {
		settings.putBoolean(AppStatePref.is_locked, false);
		hide();
	}

	/** Sends the photos taken while locked; each one sent is removed. */
	public void uploadPhoto() {
		File dir = new File(antilostDir);
		String[] names = dir.list();
		// list gives null when the folder is missing or unreadable, and then nothing is sent.
		if (names == null) {
			return;
		}
		for (String name : names) {
			ContentValues values = new ContentValues();
			values.put("Command", 83);
			values.put("Cmd", "photo");
			values.put("FileName", name);
			listener.receiveValues(values);
			// The file is deleted right after it is handed to the listener, not after the server
			// answers.
			new File(dir, name).delete();
		}
	}

	private void show() {
		// Keeps the same view from being added twice, which the window manager refuses.
		if (shown) {
			return;
		}
		// The views are built once and reused for every later show.
		if (cover == null) {
			cover = new LinearLayout(context);
			cover.setOrientation(LinearLayout.VERTICAL);
			cover.setGravity(Gravity.CENTER);
			cover.setBackgroundColor(Color.BLACK);
			TextView title = new TextView(context);
			title.setText(R.string.text_antilost_mobile_protect);
			title.setTextColor(Color.WHITE);
			cover.addView(title);
			passwordInput = new EditText(context);
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			cover.addView(passwordInput);
			hint = new TextView(context);
			hint.setTextColor(Color.RED);
			cover.addView(hint);
			Button ok = new Button(context);
			ok.setText(R.string.label_ok);
			ok.setOnClickListener(this);
			cover.addView(ok);
		}
		// From API 26 an overlay must use TYPE_APPLICATION_OVERLAY. Older versions take the system
		// error type, which sits above other windows.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.OPAQUE);
		try {
			windowManager.addView(cover, params);
			// Set only once addView succeeds, so a refused window leaves shown false and the next
			// show retries.
			shown = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hide() {
		if (shown) {
			try {
				windowManager.removeView(cover);
			} catch (Exception e) {
			}
			// Cleared even when removeView threw, so the next show adds the view again.
			shown = false;
		}
	}

	@Override
	public void onClick(View v) {
		String password = PrefsManager.getInstance(context).contactPrefs.getSecureString(BackupPref.password);
		// An unset or empty stored password never unlocks, so the cover stays until a real one is
		// typed.
		if (password != null && password.length() > 0 && password.equals(passwordInput.getText().toString())) {
			// Input and hint are cleared so the reused cover starts blank at the next lock.
			passwordInput.setText("");
			hint.setText("");
			unlock();
		} else {
			hint.setText(R.string.text_antilost_pwd_wrong);
		}
	}
}
