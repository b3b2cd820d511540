/*
 * Hosts three panels (security report, home page and home grid) inside a horizontally paging
 * SlidePanelScrollbar and routes events between them. Lifecycle calls for create, pause, resume
 * and destroy go to every panel in list order. Keys, dialogs, new intents and focus changes go to
 * the panel at the scrollbar's window index (getCurrentIndex2), while menu calls use its adapter
 * position (getCurrentIndex). The scrollbar calls onScrolled when a page change completes and
 * onReset on each scroll step, which drive page analytics and a parallax background. Static fields
 * expose whether an instance is alive and which one it is, and onDestroy clears them.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.HomeGridPanel;
import com.jallaren.antivirus.HomePage;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.securityreport.SecurityReportPanel;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.SmsRegisterPref;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.DeviceInfo;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimerTask;

public class SlidePanel extends BaseActivity implements PanelCallback {
	boolean resumed = false;
	/**
	 * Set in onCreate and cleared in onDestroy; the scrollbar reads activity to show or hide the
	 * custom settings view.
	 */
	public static boolean isRunning = false;
	public static Activity activity = null;
	/**
	 * Static, so it stays true for the life of the process and the background service thread in
	 * onResume starts at most once, even when the activity is recreated.
	 */
	private static boolean guideShown = false;
	/**
	 * Panels in page order: 0 security report, 1 home page, 2 home grid. The event routers index
	 * this list directly with scrollbar positions. It is null after onDestroy.
	 */
	public ArrayList pages;
	SlidePanelScrollbar scrollbar = null;
	/**
	 * Separate from the scrollbar's static flag; onKeyDown and onKeyUp forward keys to panels only
	 * while this is true.
	 */
	boolean touchEnabled = false;
	private boolean indicatorPaused = false;
	private Handler uiHandler = null;
	AlertDialog guideDialog = null;

	/**
	 * Called once all three pages are in the list; forwards the saved state to each panel in page
	 * order.
	 */
	private void dispatchCreate(Bundle savedInstanceState) {
		for (int i = 0; i < pages.size(); i++) {
			BasePanel p = (BasePanel) pages.get(i);
			p.onCreate(savedInstanceState);
		}
	}

	private void startBackgroundWork() {
		StartServiceThread t = new StartServiceThread(this);
		t.start();
	}

	/**
	 * Acts only once the ShowFirstPage preference, which defaults to true, has been set false.
	 * Under a Chinese default locale it turns the traffic status bar preference on and posts the
	 * traffic notification, whose intent reopens this activity. Any other language turns the
	 * preference off.
	 */
	private void showStatusBarNotice() {
		final PreferenceStore defaultPreferenceStore = PrefsManager
				.getInstance(this).defaultPrefs;
		boolean newInstallFlag = PrefsAccessor.getBooleanWithDefault(this,
				MainPref.ShowFirstPage, true);
		if (!newInstallFlag) {
			Locale locale = Locale.getDefault();
			if (locale.getLanguage().equals("zh")) {
				defaultPreferenceStore.put(MeterPref.status_bar, true);
				Intent intent = new Intent(this, SlidePanel.class);
				TrafficNotifier.setTrafficIntentAndNotify(this, intent,
						this.getString(R.string.app_name), false);
			} else {
				defaultPreferenceStore.put(MeterPref.status_bar, false);
			}
		}
	}

	/**
	 * Posted with a one second delay from onCreate, on first run only and only when no SMS
	 * registration is pending.
	 */
	TimerTask guideTimer = new SecurityReportTask(this);

	/**
	 * Posted 700 ms after each resume while scrollbar touch is still disabled.
	 */
	private TimerTask scrollHintTask = new EnableTouchTask(this);
	/**
	 * Removed from uiHandler whenever the hint is unpaused.
	 */
	private TimerTask hideHintTask = new HidePanelTask(this);

	@Override
	public void onReset() {
		// Parallax step: with content width w and offset o, dx works out to o/3 - w/6 in integer
		// steps, and a third of dx is applied. For w = 480, offset 0 gives dx -80 and a scroll of
		// -26, offset 480 gives 80 and 26, and offset 960 gives 240 and 80.
		ImageView bg = (ImageView) findViewById(R.id.main_bg_id);
		int contentWidth = scrollbar.getContentWidth();
		int dx = 0 - ((contentWidth >> 1)
				- (contentWidth / 3) - (scrollbar
				.getContentOffset() / 3));
		bg.scrollTo(dx / 3, 0);
	}

	@Override
	public void onScrolled(int currentIndex, int currentPosition) {
		if (pages == null || pages.isEmpty()) {
			return;
		}
		setScrollHintPaused(false);
		BasePanel p = (BasePanel) pages.get(currentPosition);
		p.onPageLeft();
		p = (BasePanel) pages.get(currentIndex);
		p.onPageShown();
		if (currentIndex == 1) {
			LogEvents.record(LogEvents.HOME_PAGE_VIEW);
			LogUtil.log(LogEvents.HOME_PAGE_VIEW);
			ActivityHolder.showMessage(SlidePanel.this, LogEvents.HOME_PAGE_VIEW);
		} else if (currentIndex == 2) {
			LogEvents.record(LogEvents.HOME_GRID_VIEW);
			LogUtil.log(LogEvents.HOME_GRID_VIEW);
			ActivityHolder.showMessage(SlidePanel.this, LogEvents.HOME_GRID_VIEW);
		} else if (currentIndex == 0) {
			LogEvents.record(LogEvents.SECURITY_REPORT_VIEW);
			LogUtil.log(LogEvents.SECURITY_REPORT_VIEW);
			ActivityHolder.showMessage(SlidePanel.this, LogEvents.SECURITY_REPORT_VIEW);
		}
	}

	public void setScrollHintPaused(boolean paused) {
		// Only unpausing cancels hideHintTask; pausing just records the flag. uiHandler stays null
		// until onCreate creates it.
		if (!paused && uiHandler != null) {
			uiHandler.removeCallbacks(hideHintTask);
		}
		this.indicatorPaused = paused;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reported with 1 here and with 0 in onDestroy, bracketing the activity's life.
		Logger.reportEvent(this, "天盾卫士", 1);
		isRunning = true;
		SlidePanel.activity = this;
		this.pages = new ArrayList();
		uiHandler = new Handler();
		setScrollHintPaused(false);

		// Page shown first, taken from the launching intent; it defaults to the home page at 1.
		int startIndex = getIntent().getIntExtra("SlidePanelIndex", 1);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PreferenceStore jallarenPrefs = PrefsManager.getInstance(this).jallarenPrefs;

		setContentView(R.layout.slidepanel_layout);
		scrollbar = (SlidePanelScrollbar) findViewById(R.id.slidepanelscroolbar);
		// The flag is static on the scrollbar, so this disables dragging for every instance until
		// it is enabled again.
		SlidePanelScrollbar.setTouchEnabled(false);

		scrollbar.setIndexListener(this);
		TitleAdapter titleAdapter = new TitleAdapter(SlidePanel.this);
		// When the adapter has items, setAdapter rebuilds the window at position 0 with an instant
		// scroll. That scroll already calls onScrolled while pages is still empty, and the empty
		// check there absorbs the call.
		scrollbar.setAdapter(titleAdapter);
		TitleFlowIndicator flowIndicator = (TitleFlowIndicator) findViewById(R.id.flowindicator);
		flowIndicator.setTitleProvider(titleAdapter);
		scrollbar.setSelectionListener(flowIndicator);
		// The scroll is animated, so its page callback fires only when it lands, after the pages
		// below are added.
		scrollbar.setSelectedIndex(startIndex);

		SecurityReportPanel ap = new SecurityReportPanel(this, scrollbar);
		HomePage bp = new HomePage(this, scrollbar);
		HomeGridPanel cp = new HomeGridPanel(this, scrollbar);

		pages.add(ap);
		pages.add(bp);
		pages.add(cp);

		// All panels must be in pages before this call, because routing by index depends on their
		// order.
		dispatchCreate(savedInstanceState);

		PreferenceStore guideRegisterPrefs = PrefsManager.getInstance(this).guideRegisterPrefs;
		// A SIM change flag runs the charge processor once and is then cleared, so later launches
		// do not repeat it.
		if (true == guideRegisterPrefs.get(SmsRegisterPref.sms_register_is_sim_changed, false)){
			ChargeManager.startProcessor35(this, null);
			guideRegisterPrefs.put(SmsRegisterPref.sms_register_is_sim_changed, false);
		}
		// First run only: the flag is cleared at once, the guide task is scheduled one second out
		// unless SMS registration is still needed, and the status bar preference is set up.
		boolean firstRun = jallarenPrefs.get(GeneralPref.isFirstRun, true);
		if (firstRun) {
			jallarenPrefs.put(GeneralPref.isFirstRun, false);
			boolean needRegister = guideRegisterPrefs.get(SmsRegisterPref.sms_register_is_need_to_register,false);
			if (!needRegister){
				delayHandler = new Handler();
				delayHandler.postDelayed(guideTimer, 1000);
			}

			showStatusBarNotice();
		} 
	}

	private Handler delayHandler;
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids are string resource ids. The guide dialog is kept in guideDialog so onResume
		// can show it again; every other id is built by the panel at the current window index.
		AlertDialog.Builder builder = DialogUtil.createBuilder(this);
		switch (id) {
		case R.string.guide_securityreport:
			builder.setTitle(R.string.worm_tip);
			builder.setMessage(R.string.guide_securityreport);
			builder.setPositiveButton(R.string.label_ok, null);
			builder.setPositiveButton(
					this.getString(R.string.label_checkup),
					new PositiveClickListener(this));
			builder.setNegativeButton(this.getString(R.string.label_cancel),
					new NegativeClickListener(this));
			builder.setOnCancelListener(new CancelListener(this));
			guideDialog = builder.create();
			return guideDialog;
		default:
			return ((BasePanel) pages.get(scrollbar.getCurrentIndex2()))
					.onCreateDialog(id);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menus exist only on the home page (window index 1). The panel is looked up by adapter
		// position, which equals the window index while the window starts at the first page.
		if (scrollbar.getCurrentIndex2() == 1) {
			return ((BasePanel) pages.get(scrollbar.getCurrentIndex()))
					.onCreateOptionsMenu(menu);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Every panel is told before the list is dropped. pages is null afterwards, and
		// onNewIntent and onWindowFocusChanged check for that.
		super.onDestroy();

		for (int i = 0; i < pages.size(); i++) {
			BasePanel ap = (BasePanel) pages.get(i);
			ap.onHostDestroy();
		}

		pages.clear();
		pages = null;
		System.gc();
		SlidePanel.activity = null;
		isRunning = false;
		Logger.reportEvent(this, "天盾卫士", 0);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed on every page except the home page, so panels on those pages
		// never see it. Other keys reach the current panel only while touchEnabled is set.
		if (keyCode == KeyEvent.KEYCODE_MENU && 1 != scrollbar.getCurrentIndex2()) {
			return true;
		} else {
			// While touchEnabled is false, keys fall through to default handling.
			if (touchEnabled) {
				BasePanel ap = (BasePanel) pages.get(scrollbar
						.getCurrentIndex2());
				return ap.onKeyDown(keyCode, event);
			} else
				return false;
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && 1 != scrollbar.getCurrentIndex2()) {
			return true;
		} else {
			if (touchEnabled) {
				BasePanel ap = (BasePanel) pages.get(scrollbar
						.getCurrentIndex2());
				return ap.onKeyUp(keyCode, event);
			} else
				return false;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Guards against calls before onCreate has built the panels or after onDestroy.
		if ((pages == null) || (scrollbar == null)) {
			return;
		}
		BasePanel ap = (BasePanel) pages.get(scrollbar.getCurrentIndex2());
		ap.onNewIntent(intent);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Uses the adapter position, unlike the window-index routing of keys and dialogs.
		return ((BasePanel) pages.get(scrollbar.getCurrentIndex()))
				.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (int i = 0; i < pages.size(); i++) {
			BasePanel ap = (BasePanel) pages.get(i);
			ap.onHostPause();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (scrollbar.getCurrentIndex2() == 1) {
			return ((BasePanel) pages.get(scrollbar.getCurrentIndex()))
					.onPrepareOptionsMenu(menu);
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();

		// Sizes both security report bars to 17/80 of the screen height on each resume, e.g. 170
		// px on an 800 px screen.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int securityBarHeight = screenHeight * 17 / 80;
		LinearLayout securityBarLayout = (LinearLayout) this
				.findViewById(R.id.securityreport);
		ViewGroup.LayoutParams params = securityBarLayout.getLayoutParams();
		params.height = securityBarHeight;
		securityBarLayout.setLayoutParams(params);

		LinearLayout securityBarLayout0 = (LinearLayout) this
				.findViewById(R.id.securityreport0);
		ViewGroup.LayoutParams params0 = securityBarLayout0.getLayoutParams();
		params0.height = securityBarHeight;
		securityBarLayout0.setLayoutParams(params0);

		// While dragging is still disabled, scrollHintTask runs 700 ms later on a fresh handler.
		if ((scrollbar != null) && !scrollbar.isTouchEnabled()) {
			Handler h = new Handler();
			h.postDelayed(scrollHintTask, 700);
		}

		if (pages != null) {
			for (int i = 0; i < pages.size(); i++) {
				BasePanel p = (BasePanel) pages.get(i);
				p.onHostResume();
			}
		}
		resumed = true;
		setScrollHintPaused(false);

		// Below API 16, a guide dialog that is showing is dismissed and shown again after resume.
		if (DeviceInfo.getSdkVersion() < 16) {
			if (guideDialog != null && guideDialog.isShowing()) {
				guideDialog.dismiss();
				guideDialog.show();
			}
		}

		// The static guard starts the background service thread on the first resume in the process
		// only.
		if (!SlidePanel.guideShown) {
			SlidePanel.guideShown = true;
			startBackgroundWork();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if ((pages == null) || (scrollbar == null)) {
			return;
		}
		// Focus changes reach only the panel currently shown.
		BasePanel ap = (BasePanel) pages.get(scrollbar.getCurrentIndex2());
		ap.onVisibilityChanged(hasFocus);
	}
}
