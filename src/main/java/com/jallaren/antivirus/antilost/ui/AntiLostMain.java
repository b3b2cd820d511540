/*
 * Main anti-theft screen. It shows whether protection is on, lets the user turn it on directly or
 * off through the password screen, and sends taps on each feature row to AntiLostComic with a page
 * index. checkPayment reads the running flag from the antilost preferences and repaints the state
 * panel, the button text and the signed-in account line; onCreate, onResume and a successful start
 * all call it. The guideShown flag ties these calls together so the membership upgrade dialog
 * appears once per running period for a non-member. onResume also swaps the feature icons by
 * membership and, when the static shouldRefreshState flag is set, schedules refreshTask once.
 */
package com.jallaren.antivirus.antilost.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.MemberActivity;
import com.jallaren.antivirus.antilost.AntilostManager;
import com.jallaren.antivirus.antilost.base.AntiLostState;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.softsetting.AntiLostSetting;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.TimerTask;

/**
 * AntiTheft main activity
 * 
 */
public class AntiLostMain extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener {
	/**
	 * Static so other screens can ask for a refresh; onResume reads it, posts refreshTask one
	 * second later when it is true, and always clears it afterwards.
	 */
	public static boolean shouldRefreshState = false;
	/**
	 * openSettings sets this to 2 and every onResume resets it to 0, so it stays 2 only while the
	 * settings screen opened from here is in front.
	 */
	public static int lastAction = 0;
	private Context appContext;
	private ImageView moreButton;
	private String[] menuItems;
	private ViewFlipper titleFlipper;
	/**
	 * Marks that the upgrade dialog has been handled for the current running period. onCreate
	 * seeds it from the running flag, checkPayment clears it whenever protection is off, and
	 * checkPayment sets it when it shows the dialog.
	 */
	private boolean guideShown = false;
	private boolean isRunning = false;
	/**
	 * Read from the launching intent's "type" extra, with a default of 0, and used only by
	 * onBackPressed to choose the next screen.
	 */
	private int launchType = 0;
	/**
	 * Handed to Handler.postDelayed in onResume, which accepts it as a Runnable.
	 */
	private TimerTask refreshTask = new AntiLostMainTimerTask(this);
	private View.OnClickListener moreClickListener = new AntiLostMainClickListener(
			this);
	private AdapterView.OnItemClickListener menuItemClickListener = new AntiLostMainItemClickListener(
			this);

	/**
	 * Created anew on each resume that needs a refresh, so the delayed task runs on the looper of
	 * the thread that resumed the activity.
	 */
	private Handler handler;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (launchType == 25) {
			Intent it = new Intent(this, SlidePanel.class);
			it.putExtra("SlidePanelIndex", 0);
			startActivity(it);
			finish();
		} else if (launchType == 24) {
            Intent intent = new Intent(this, MemberActivity.class);
            startActivity(intent);
            finish();
        }  else {
			Intent it = new Intent(this, SlidePanel.class);
			it.putExtra("SlidePanelIndex", 1);
			startActivity(it);
		}
	}

	/**
	 * Each feature row maps to a page index for AntiLostComic. For example, row 2 sends 2, row 7
	 * sends 4, and row 5 and the title flipper send 0, while rows 6 and 8 keep the initial 1. The
	 * open button and unregistered ids, such as the function-show view wired in onCreate, return
	 * before any intent is built.
	 */
	public void onClick(View v) {
		int nextId = 1;
		switch (v.getId()) {
		case R.id.antilost_main_block_line1:
			nextId = 5;
			LogEvents.record(LogEvents.ANTILOST_LINE1);
			break;
		case R.id.antilost_main_block_line2:
			nextId = 2;
			LogEvents.record(LogEvents.ANTILOST_LINE2);
			ActivityHolder.showMessage(this, "1507");
			break;
		case R.id.antilost_main_block_line3:
			nextId = 3;
			LogEvents.record(LogEvents.ANTILOST_LINE3);
			LogUtil.log(LogEvents.ANTILOST_LINE3);
			ActivityHolder.showMessage(this, "1521");
			break;
		case R.id.antilost_main_block_line5:
		case R.id.title_image:
			LogEvents.record(LogEvents.ANTILOST_LINE5);
			ActivityHolder.showMessage(this, "1509");
			nextId = 0;
			break;
		case R.id.antilost_main_block_line6:
			LogEvents.record(LogEvents.ANTILOST_LINE6);
			LogUtil.log(LogEvents.ANTILOST_LINE6);
			break;
		case R.id.antilost_main_block_line7:
			nextId = 4;
			LogEvents.record(LogEvents.ANTILOST_LINE7);
			LogUtil.log(LogEvents.ANTILOST_LINE7);
			ActivityHolder.showMessage(this, "1513");
			break;
		case R.id.antilost_main_block_line8:
			LogEvents.record(LogEvents.ANTILOST_LINE8);
			ActivityHolder.showMessage(this, "1522");
			LogUtil.log(LogEvents.ANTILOST_LINE8);
			break;
		case R.id.antilost_main_open_btn:
			// click on open/ close button
			toggleProtection();
			return;
		default:
			return;

		}

		// Only the title flipper gets this extra logging; row 5 shares its page index but not this
		// record.
		if (v.getId() == R.id.title_image) {
			LogEvents.record(LogEvents.ANTILOST_TITLE_IMAGE);
			LogUtil.log(LogEvents.ANTILOST_TITLE_IMAGE);
			ActivityHolder.showMessage(this, LogEvents.ANTILOST_TITLE_IMAGE);
		}
		Intent intent = new Intent(this, AntiLostComic.class);
		intent.putExtra("SlidePanelIndex", nextId);
		startActivity(intent);
	}

	/**
	 * Reads the stored running flag, not the isRunning field, so the decision follows the
	 * persisted state. Turning on happens here directly. Turning off is left to AntiLostPassword
	 * with type 14, which clears the running flags only after a password is accepted; cancelling
	 * there changes nothing.
	 */
	private void toggleProtection() {
		boolean appRunning = PrefsManager.getInstance(this).antilostPrefs.getBoolean(AppStatePref.running, false);
		if (!appRunning) {
			// Start
			LogUtil.log(LogEvents.ANTILOST_OPEN);
			ActivityHolder.showMessage(this, "1501");
			LogEvents.record(LogEvents.ANTILOST_OPEN);
			// On success, checkPayment repaints the panel as running and may show the upgrade
			// dialog. On failure, the screen closes.
			if (AntilostManager.openAntilost(this)) {
				checkPayment();
				LogWriter.write(11, "", this.getFilesDir().getPath());
			} else {
				finish();
			}
		} else {
			// Stop
			Intent intent = new Intent(this, AntiLostPassword.class);
			intent.putExtra("type", 14);
			startActivity(intent);
			LogUtil.log(LogEvents.ANTILOST_CLOSE);
			LogEvents.record(LogEvents.ANTILOST_CLOSE);
			ActivityHolder.showMessage(this, "1502");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.antilost_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		appContext = getApplicationContext();
		AntiLostState.mode = 2;

		TextView titleView = (TextView) findViewById(R.id.activity_name);
		TextView explainView = (TextView) findViewById(R.id.antilost_text);

		explainView.setText(Html.fromHtml(appContext
				.getString(R.string.antilost_can_help)));

		titleView.setText(R.string.act_name_antilost);

		findViewById(R.id.antilost_main_member).setOnClickListener(
				new CallSecurityClickListener(AntiLostMain.this));

		findViewById(R.id.antilost_main_block_line1).setOnClickListener(this);
		findViewById(R.id.antilost_main_block_line2).setOnClickListener(this);
		findViewById(R.id.antilost_main_block_line3).setOnClickListener(this);
		findViewById(R.id.antilost_main_block_line5).setOnClickListener(this);
		findViewById(R.id.antilost_main_block_line6).setOnClickListener(this);
		findViewById(R.id.antilost_main_block_line7).setOnClickListener(this);
		findViewById(R.id.antilost_main_block_line8).setOnClickListener(this);

		titleFlipper = (ViewFlipper) findViewById(R.id.title_image);
		titleFlipper.startFlipping();
		titleFlipper.setOnClickListener(this);
		findViewById(R.id.antilost_main_open_btn).setOnClickListener(this);
		findViewById(R.id.antilost_function_show).setOnClickListener(this);

		// Seeding from the running flag means a screen opened while protection is already on skips
		// the upgrade dialog in the checkPayment call below. Only a later change from off to on
		// shows it.
		guideShown = PrefsManager.getInstance(this).antilostPrefs.getBoolean(AppStatePref.running, false);

		checkPayment();

		Intent intent = getIntent();
		launchType = intent.getIntExtra("type", 0);
		moreButton = (ImageView) this.findViewById(R.id.actionbar_more);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(moreClickListener);
		menuItems = new String[] {
				getString(R.string.label_antilost_menu_setting),
				getString(R.string.label_advice_feedback) };
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens the same popup as the action-bar more button. Returning true
		// consumes the key so the default handling does not run.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMoreMenu();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shows the pressed background while the popup is open. This activity is passed as the dismiss
	 * listener so onDismiss restores the normal background.
	 */
	final void showMoreMenu() {
		moreButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.custom_settings_menu_pressed));
		PopupHelper.showListPopup(this, menuItems, menuItemClickListener,
				moreButton, this);
	}

	public void onDismiss() {
		moreButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.custom_settings_menu));
	}

	/**
	 * The command item is accepted but does nothing. Unknown ids return false so other handlers
	 * can take the item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.antilost_swotch_menuitem_setting:
			openSettings();
			break;
		case R.id.antilost_swotch_menuitem_command:
			break;
		case R.id.antilost_swotch_menuitem_advice_feedback:
			// open feedback
			AntivirusHelper.openFeedback(this);
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * lastAction is set before the settings screen starts, so it is already 2 when this activity
	 * pauses.
	 */
	final void openSettings() {
		lastAction = 2;
		Intent settingIntent = new Intent(this, AntiLostSetting.class);
		startActivity(settingIntent);
		LogUtil.log(LogUtil.code1526);
		LogEvents.record(LogUtil.code1526);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.antilost_switch, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the automatic cycling that onCreate started.
		titleFlipper.stopFlipping();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The user type is recorded as a string, together with "1" or "0" for whether the upgrade
		// guide has been handled.
		String uType = "" + MembershipUtil.getUserType(this.getApplicationContext());
		String guide = guideShown ? "1" : "0";
		LogEvents.record(LogEvents.ANTILOST_MAIN_SHOW, uType, guide);
		LogUtil.log(LogEvents.ANTILOST_MAIN_SHOW, uType, guide);
		ActivityHolder.showMessage(this, "1500",
				String.valueOf(MembershipUtil.getUserType(this.getApplicationContext())),
				guide);
		// Repaints the state on every return, for example after AntiLostPassword has turned
		// protection off.
		checkPayment();
		// Set to true each time this screen becomes visible; AntiLostPassword sets it back to
		// false after a password is accepted.
		PrefsManager.getInstance(this).antilostPrefs.putBoolean(AppStatePref.is_exit_setting, true);
		lastAction = 0;
		// Members see the four feature icons in their on variant and others see the off variant.
		// The member button is hidden only when isMember is true but isUserTypeMember is false.
		if (MembershipUtil.isMember(this)) {
			View memberButton = findViewById(R.id.antilost_main_member);
			if (!MembershipUtil.isUserTypeMember(this)){
				memberButton.setVisibility(View.GONE);
			}
			((ImageView) this
					.findViewById(R.id.antilost_main_block_line5_img))
					.setImageResource(R.drawable.antilost_alarm_on);
			((ImageView) this
					.findViewById(R.id.antilost_main_block_line6_img))
					.setImageResource(R.drawable.antilost_lock_on);
			((ImageView) this
					.findViewById(R.id.antilost_main_block_line7_img))
					.setImageResource(R.drawable.antilost_wipe_data_on);
			((ImageView) this
					.findViewById(R.id.antilost_main_block_line8_img))
					.setImageResource(R.drawable.antilost_wipe_take_on);
		} else {
			((ImageView) this
					.findViewById(R.id.antilost_main_block_line5_img))
					.setImageResource(R.drawable.antilost_alarm_off);
			((ImageView) this
					.findViewById(R.id.antilost_main_block_line6_img))
					.setImageResource(R.drawable.antilost_lock_off);
			((ImageView) this
					.findViewById(R.id.antilost_main_block_line7_img))
					.setImageResource(R.drawable.antilost_wipe_data_off);
			((ImageView) this
					.findViewById(R.id.antilost_main_block_line8_img))
					.setImageResource(R.drawable.antilost_wipe_take_off);
		}
		if (shouldRefreshState) {
            handler = new Handler();
            handler.postDelayed(refreshTask, 1000);
		}
		shouldRefreshState = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Paints the on or off state from the stored running flag. It then shows the signed-in user in
	 * purple, or the closed label in dark red when no user is set. Example: for a non-member with
	 * guideShown false and protection running, guideShown becomes true and the dialog appears. A
	 * second call while protection is still running shows nothing, and a call after protection
	 * stops clears the flag so the next start shows the dialog again.
	 */
	void checkPayment() {
		isRunning = PrefsManager.getInstance(this).antilostPrefs.getBoolean(AppStatePref.running, false);
		ViewGroup mainState = (ViewGroup) findViewById(R.id.antilost_main_state);
		TextView openText = (TextView) findViewById(R.id.antilost_main_open_btn_txt);
		if (isRunning) {
			mainState
					.setBackgroundResource(R.drawable.antilost_main_state_on);
			openText.setText(R.string.antilost_main_close);
		} else {
			guideShown = false;
			mainState
					.setBackgroundResource(R.drawable.antilost_main_state_off);
			openText.setText(R.string.antilost_main_open);
		}
		TextView signState = (TextView) findViewById(R.id.antilost_sign_state);
		
		if (!MembershipUtil.isUserEmpty(this.appContext)) {
			signState.setText(MembershipUtil.getUser(this.appContext));
			signState.setTextColor(getResources().getColor(
					R.color.nq_color_a_area_text_purple));
		} else {
			signState.setText(R.string.antilost_close);
			signState.setTextColor(getResources().getColor(
					R.color.nq_color_dark_red));
		}
		if(!MembershipUtil.isMember( this ) && guideShown == false && isRunning == true)
		{ 
			guideShown = true;
			showMemberGuideDialog(); 
		} 
	}
	/**
	 * Shows a dialog suggesting an upgrade to membership.
	 */
	final void showMemberGuideDialog() {
		// Upgrade, cancel and back-key cancel each go to a separate listener that holds this
		// activity, so each outcome is handled on its own.
		AlertDialog.Builder builder = DialogUtil.createBuilder(this);
		builder.setTitle(getString(R.string.antilost_guidetomember_title));
		builder.setMessage(getString(R.string.antilost_guidetomember_desc));
		builder.setPositiveButton(getString(R.string.label_upgrade), new AntiLostDialogOkListener(AntiLostMain.this));
		builder.setNegativeButton(getString(R.string.label_cancel),
						new AntiLostDialogNegativeListener(AntiLostMain.this));
		// monitor cancel event
		builder.setOnCancelListener(new AntiLostDialogCancelListener(AntiLostMain.this));
		builder.show(); 
	}
}
