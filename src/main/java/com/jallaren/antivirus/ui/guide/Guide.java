/*
 * Runs the first-run guide. onCreate picks a layout by API level, registers this activity as the
 * SlideLayout's page listener and looks up the views. onPageChanged then swaps the license
 * controls and the button image for pages 0 to 2, using optionChecked. The shared click listener
 * and the checkbox listener both receive this activity; once the license box is ticked,
 * finishGuide clears MainPref.ShowFirstPage, starts GuideInitThread and opens SlidePanel. The
 * static helpers need no instance: they copy bundled assets into the files folder, broadcast
 * launcher install and uninstall shortcut requests while remembering each label in AppSettings,
 * and put guide preferences back so the guide is due again. initViews must run after
 * setContentView, and both onPageChanged and onResume rely on the views it looks up.
 */
package com.jallaren.antivirus.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.android.PageListener;
import com.jallaren.android.SlideLayout;
import com.jallaren.antivirus.AntiVirusSplash;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.ShortCutActivity;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.SecurityReportPref;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.datetime.DateUtil;
import com.jallaren.system.ShellUtils;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * First-run guide activity. The pages live in a SlideLayout, and the license checkbox must be
 * ticked before finishGuide leaves for SlidePanel. The static helpers copy assets and add or
 * remove launcher shortcuts.
 */
public class Guide extends BaseActivity implements PageListener {
	private LinearLayout guideButtonLayout = null;
	private Button guideButton = null;
	SlideLayout stepView = null;
	private CheckBox licenseCheckBox = null;
	private TextView licenseText;
	/**
	 * Index of the page shown, written only by onPageChanged; it is package-private, so other
	 * classes in this package can read it.
	 */
	int currentStep = 0;
	/**
	 * Starts true and is not changed in this class. On API 19 and later it picks usenow or
	 * usenow_unsel on page 1, and on page 2 it also decides whether the button can be clicked.
	 */
	boolean optionChecked = true;

    /**
     * Set in onCreate and cleared by the first onPageChanged call, so code1123 is logged at most
     * once per activity instance.
     */
    private boolean firstLaunch;
    /**
     * Application context taken in onCreate; it is used for the preference writes, the init thread
     * and the SlidePanel start in finishGuide.
     */
    private Context context;

    /**
     * One listener instance, attached in initViews to both the button layout and the button inside
     * it, so a tap on either runs the same handler.
     */
    private View.OnClickListener clickListener = new GuideNextListener(this);

    /**
     * 将asset目录下的文件复制到files中
     */
	public static void copyAssetFiles(Context context) {
		// Each call catches its own IOException, so a failed copy is logged and the remaining
		// files are still copied.
		copyAsset(context, "busybox");
		copyAsset(context, "PSoftwarelib.xml");
		copyAsset(context, "FSoftwarelib.xml");
		copyAsset(context, "Furls.xml");
		copyAsset(context, "FBuyUrls.xml");
		copyAsset(context, "FBuyUrls_cn.xml");
		copyAsset(context, "CommonPhoneNumbers.xml");
	}
	
	/**
	 * Replaces files/<fileName> with the asset of the same name, copying it in 1 KB chunks. An
	 * IOException from opening, reading or writing is logged under the tag "Disclaimer" and not
	 * rethrown, so callers cannot tell whether the copy worked.
	 */
	private static void copyAsset(Context context, String fileName){
		try {
			String filePath = context.getFilesDir() + "/" + fileName;
			File f = new File(filePath);
			if (f.exists()) {
				f.delete();
			}
			
			InputStream istream = context.getAssets().open(fileName);
			OutputStream ostream = new FileOutputStream(f);

			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop; each pass writes only the len
			// bytes actually read.
			while ((len = istream.read(buf)) > 0) {
				ostream.write(buf, 0, len);
			}

			ostream.flush();
			ostream.close();
			istream.close();

			// Only the busybox file is made executable; the name match ignores case, and chmod 755
			// runs without root on a file in the app's own folder.
			if (fileName.equalsIgnoreCase("busybox")) {
				String command = "chmod 755 "+ filePath;

				ShellUtils.runAsNonRoot(command);
			}
		} catch (IOException e) {
			Logger.logError("Disclaimer", e.getMessage());
		}
	}

	/**
	 * Builds a launch intent for AntiVirusSplash with the MAIN action and LAUNCHER category, then
	 * wraps it in an INSTALL_SHORTCUT broadcast labelled with R.string.app_name and with
	 * duplicates not allowed; the launcher decides whether to act on it.
	 */
	public static void createAppShortcut(Context context) {
	    // 使用自定义的Icon
        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(
                context, R.drawable.icon);
        // 创建快捷方式的Intent
        Intent shortcutIntent = new Intent(context, AntiVirusSplash.class);

		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent addShortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getString(R.string.app_name));
        addShortcutIntent.putExtra("duplicate", false); // 设置是否允许重复创建
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                shortcutIntent);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 发送广播
        context.sendBroadcast(addShortcutIntent);
        
        // The label is saved only after the broadcast is sent; removeShortcut reads it back as the
        // shortcut name.
        AppSettings.setLauncherShortcutName(context, context.getString(R.string.app_name));
    }

    /**
     * Uses the name saved by createAppShortcut. A shortcut created under an earlier label is still
     * matched after R.string.app_name changes.
     */
    public static void removeShortcut(Context context) {
        // Built with the same component, action, category and flags as in createAppShortcut, so
        // the uninstall request names the same target intent that was installed.
        Intent shortcutIntent = new Intent(context, AntiVirusSplash.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Intent delIntent = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        delIntent
                .putExtra(
                        Intent.EXTRA_SHORTCUT_NAME,
                        AppSettings.getLauncherShortcutName(context));
        delIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(delIntent);
    }

    /**
     * Same steps as createAppShortcut but targets ShortCutActivity. The label is saved through
     * setOptimizeShortcutName for removeOneKeyShortcut.
     */
    public static void createOptimizeShortcut(Context context) {
        // 使用自定义的Icon
        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource
                .fromContext(context, R.drawable.onekey_optimize_frame1);

        // 创建快捷方式的Intent
        Intent shortcutIntent = new Intent(context, ShortCutActivity.class);

		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent addShortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getString(R.string.one_key));
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        addShortcutIntent.putExtra("duplicate", false); // 设置是否允许重复创建
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                shortcutIntent);

        // 发送广播
        context.sendBroadcast(addShortcutIntent);
        
        AppSettings.setOptimizeShortcutName(context, context.getString(R.string.one_key));
    }

    /**
     * Counterpart of createOptimizeShortcut: the target intent is rebuilt for ShortCutActivity,
     * and the name comes from getOptimizeShortcutName, which returns the label that method saved.
     */
    public static void removeOneKeyShortcut(Context context) {
        Intent shortcutIntent = new Intent(context, ShortCutActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Intent delIntent = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        delIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                AppSettings.getOptimizeShortcutName(context));
        delIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(delIntent);
    }

    /**
     * Unlike removeShortcut, the name sent is a fixed string rather than the saved label, so only
     * a shortcut carrying exactly that label is addressed.
     */
    public static void removeAppShortcut(final Context context) {
        Intent shortcutIntent = new Intent(context, AntiVirusSplash.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Intent delIntent = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        delIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Vendor Guard");
        delIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(delIntent);
    }

    /**
     * Run on each new version: refreshes the asset files the app reads from its files folder.
     */
    public static void initGuide(Context context) {
        copyAssetFiles(context);
    }

    /** Opens the guide pages again. */
    public static void show(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application context.
        Intent intent = new Intent(context, Guide.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The first-run steps that follow the guide (SlidePanel's first report) come again. */
    public static void resetGuidePages(Context context) {
        PrefsManager.getInstance(context).jallarenPrefs.put(GeneralPref.isFirstRun, true);
    }

    /** The security report's one-time hints (real-time protection, anti-lost) show again. */
    public static void resetGuideFlags(Context context) {
        PreferenceStore store = PrefsManager.getInstance(context).securityReportPrefs;
        store.remove(SecurityReportPref.security_report_realtime_protection_hint);
        store.remove(SecurityReportPref.security_report_anti_lost_hint);
    }

    /** The member hint count starts over. */
    public static void resetGuideTips(Context context) {
        PrefsManager.getInstance(context).securityReportPrefs
                .remove(SecurityReportPref.security_report_show_member_hint_count);
    }

    /** The guide is due again: it opens at the next start, with its pages, flags and tips reset. */
    public static void resetGuide(Context context) {
        // ShowFirstPage is the flag finishGuide clears once the license is accepted; setting it
        // back to true is what makes the guide due again.
        PrefsAccessor.putBoolean(context, MainPref.ShowFirstPage, true);
        resetGuidePages(context);
        resetGuideFlags(context);
        resetGuideTips(context);
    }

    /** Starts the app from its launcher activity, which opens the guide when it is due. */
    public static void finishGuide(Context context) {
        // Static and separate from the instance finishGuide(): it does not check the license box
        // or change any flag, and only starts AntiVirusSplash in a new task.
        Intent intent = new Intent(context, AntiVirusSplash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs GuideInitThread off the UI thread. finishGuide starts it just before finish().
     */
    private void runInitTask(Context context) {
        // A new thread is made on every call and nothing waits for it, so finishGuide goes on to
        // open SlidePanel and finish this activity while the thread may still be running.
        Thread initThread = new GuideInitThread(this, context);
        initThread.start();
    }

	/**
	 * Writes the first-run schedule from the current time. first_active_time and the last period
	 * scan are now; the next period scan and the next member spam-database update are 7 days
	 * later; the next software-update check is 5 days later; the first cloud scan is 30 minutes
	 * later. For a run at day D 10:00 that gives D+7 10:00, D+5 10:00 and D 10:30.
	 */
	final void initDefaultSettings(Context context) {
		Calendar calendar = Calendar.getInstance();
		AppSettings.setLongSetting(context, GeneralPref.first_active_time, calendar.getTimeInMillis());

		AppSettings.setLastPeriodScanTime(context, calendar);
		// The same Calendar is moved forward in place after the last-scan time is written, so the
		// next scan is exactly 7 calendar days after first_active_time.
		calendar.add(Calendar.DAY_OF_YEAR, 7);
		AppSettings.setNextPeriodScanTime(context, calendar);

        PreferenceStore store = PrefsManager.getInstance(context).antiharassPrefs;

        // A fresh Calendar reading, so these stamps may differ by a few milliseconds from
        // first_active_time; both spam times get the same value.
        Calendar ca = Calendar.getInstance();
        store.putString(AntiharassPref.spam_db_update_current_time, DateUtil.toCompactDateTime(ca));
        store.putString(AntiharassPref.member_spam_db_update_last_time, DateUtil.toCompactDateTime(ca));

        ca = Calendar.getInstance();
        ca.add(Calendar.DAY_OF_YEAR, 7);
        store.putString(AntiharassPref.member_spam_db_update_next_time, DateUtil.toCompactDateTime(ca));

		AntivirusHelper.resetDefaultSettings(context);

		AntivirusHelper.scheduleTrafficAdjust(context);

		// set next software update time
		calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 5);

		AppSettings.setNextSoftUpdateCheckTime(context, calendar);
		AppSettings.setLastSoftUpdateCheckTime(context);

		// set first cloud scan time to 30 min later
		calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, 30);
		AppSettings.setFirstCloudScanTime(context, calendar);

        // One time reading is shared, so account and link protection are stamped with the same
        // instant.
        long current = DateUtil.currentTimeMillis();
        AppSettings.setLongSetting(context, GeneralPref.account_protection_on_time, current);

        AppSettings.setLongSetting(context, GeneralPref.link_protection_on_time, current);

	}

	/**
	 * Copies contacts_network from the private nq_contact SharedPreferences file into contactPrefs
	 * under BackupPref.contacts_network_num.
	 */
	private void loadContactsNetwork() {
		SharedPreferences settings = this.getSharedPreferences("nq_contact",
				Context.MODE_PRIVATE);
		String num = settings.getString("contacts_network", "0");
		// The default "0" and an empty string both mean no value, so nothing is written and
		// contactPrefs keeps what it had.
		if (!TextUtils.isEmpty(num) && !num.equals("0")) {
            PrefsManager.getInstance(this).contactPrefs.
                    putString(BackupPref.contacts_network_num, num);
		}
	}

	/**
	 * Looks up views from the layout set in onCreate, so it must run after setContentView. The
	 * license text is parsed as HTML and given LinkMovementMethod so links inside it respond to
	 * taps.
	 */
	private void initViews() {
		licenseText = (TextView) findViewById(R.id.license_link);
		licenseText.getPaint().setAntiAlias(true);
		licenseText.setVisibility(View.VISIBLE);
		licenseText.setText(Html.fromHtml(getString(R.string.yes_or_no_license)));
		licenseText.setMovementMethod(LinkMovementMethod.getInstance());

		guideButtonLayout = (LinearLayout) findViewById(R.id.button_guid);
		guideButtonLayout.setOnClickListener(clickListener);
		guideButton = (Button) findViewById(R.id.button_guid_background);
		guideButton.setOnClickListener(clickListener);

		licenseCheckBox = (CheckBox) findViewById(R.id.license_checkbox);
		licenseCheckBox.setVisibility(View.VISIBLE);
	
        licenseCheckBox.setOnClickListener(new GuideCheckBoxListener(this));
	}

	//move to the main panel
	final void finishGuide() {
		// Does nothing while the box is unticked. Otherwise ShowFirstPage is cleared before the
		// thread starts, code1124 is logged and SlidePanel is opened, and finish() comes last so
		// this guide leaves the back stack.
		if (licenseCheckBox.isChecked()) {
            PrefsAccessor.putBoolean(context, MainPref.ShowFirstPage, false);
            runInitTask(context);
			LogUtil.log(LogUtil.code1124);
			LogEvents.record(LogUtil.code1124);
			startActivity(new Intent(context, SlidePanel.class));
			finish();
		}
	}

	/**
	 * Only forwards to finishGuide, so the same license check applies and no other check is made
	 * here.
	 */
	public void checkPayment() {
		finishGuide();
	}

	/**
	 * Shows the license controls only on page 0, and sets the button's image and enabled state for
	 * pages 0, 1 and 2; for any other page only currentStep changes. For example, with
	 * optionChecked false on API 19 or later, page 1 shows usenow_unsel but the button still
	 * works, while page 2 disables both the layout and the button.
	 */
	@Override
    public void onPageChanged(int page1, int page2) {
        currentStep = page2;

        if (firstLaunch) {
			LogUtil.log(LogUtil.code1123);
			LogEvents.record(LogUtil.code1123);
            firstLaunch = false;
        }

        if (page2 == 0) {
            licenseCheckBox.setVisibility(View.VISIBLE);
            licenseText.setVisibility(View.VISIBLE);
            guideButtonLayout.setEnabled(true);
            guideButton.setEnabled(true);
            guideButton.setBackgroundResource(R.drawable.arrow);
        } else if (page2 == 1) {
            licenseCheckBox.setVisibility(View.GONE);
            licenseText.setVisibility(View.GONE);
            guideButtonLayout.setEnabled(true);
            guideButton.setEnabled(true);
            // The API 19 cut-off matches the one onCreate uses to choose between the guidepanel
            // and guidepanel1 layouts.
            if (Build.VERSION.SDK_INT < 19) {
                guideButton.setBackgroundResource(R.drawable.arrow);
            } else {
                if (optionChecked) {
                    guideButton.setBackgroundResource(R.drawable.usenow);
                } else {
                    guideButton.setBackgroundResource(R.drawable.usenow_unsel);
                }
            }
        } else if (page2 == 2) {
            licenseCheckBox.setVisibility(View.GONE);
            licenseText.setVisibility(View.GONE);
            // On page 2 both the layout and the button follow optionChecked for clickability, not
            // just for appearance.
            guideButtonLayout.setEnabled(optionChecked);
            guideButton.setEnabled(optionChecked);
            if (optionChecked) {
                guideButton.setBackgroundResource(R.drawable.usenow);
            } else {
                guideButton.setBackgroundResource(R.drawable.usenow_unsel);
            }
        }
    }

    /**
     * No-op; PageListener requires it.
     */
    @Override
    public void onPageScrolled(int arg0, int arg1, int arg2, int arg3, int arg4) {
    }

    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        context = getApplicationContext();
		//judge the version info
		if (Build.VERSION.SDK_INT < 19) {
			// Both layouts must hold the functionshowlayout view and every id that initViews
			// reads.
			setContentView(R.layout.guidepanel);
		} else {
			setContentView(R.layout.guidepanel1);
		}
		stepView = (SlideLayout) findViewById(R.id.functionshowlayout);
		stepView.setPageListener(this);

        // Set before any page event can arrive, so the first onPageChanged logs code1123.
        firstLaunch = true;
		initViews();	
		
		/**
		 * load contacts account
		 */
        loadContactsNetwork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    protected void onResume() {
        super.onResume();

        // GUIDE_SHOWN is recorded and logged on every resume, not only the first.
        LogEvents.record(LogEvents.GUIDE_SHOWN);
		ActivityHolder.showMessage(context, "1119");
        
        LogUtil.log(LogEvents.GUIDE_SHOWN);
        // Only the layout's enabled state follows the checkbox here; guideButton keeps the state
        // onPageChanged last gave it.
        if (licenseCheckBox.isChecked()) {
            guideButtonLayout.setEnabled(true);
        } else {
            guideButtonLayout.setEnabled(false);
        }
    }

}
