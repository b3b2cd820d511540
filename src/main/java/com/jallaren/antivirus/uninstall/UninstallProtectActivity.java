/*
 * Shows the password-guarded uninstall preparation screen. On each resume it decides from
 * preferences which description lines and password controls appear. The listener classes in this
 * package read and write its package-private fields directly. Tapping uninstall leads to
 * showProgressDialog, then clearNetworkRestrictions on a worker thread, and finally
 * FinishRunnable, which calls dismissProgressDialog2, openGuideForApp and finish. The handler is
 * created in onCreate, and the listeners post to it.
 */
package com.jallaren.antivirus.uninstall;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.trafficmonitor.TrafficMonitor;
import com.jallaren.antivirus.ui.guide.Guide;
import com.nqmobile.antivirus20.retail.R;

public class UninstallProtectActivity extends BaseActivity {

    /**
     * Because it is static, every instance shares this flag and it outlives the activity. The
     * uninstall click handler sets it to true.
     */
    public static boolean uninstalling = false;

    PreferenceStore settings;
    TextView passwordError;
    TextView passwordInput;
    /**
     * Refreshed on each resume from the strengthened uninstall-protection setting. The click
     * handler reads it to decide whether to check the password.
     */
    boolean passwordRequired;
    IntentFilter intentFilter;
    /**
     * Holds at most one registered receiver. Whichever code unregisters it sets the field back to
     * null.
     */
    BroadcastReceiver receiver;
    Context context;
    /**
     * Null until onCreate creates it on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    Handler handler;

    private LinearLayout accessNqButton;
    LinearLayout uninstallButton;
    private TextView uninstallDesc2;
    private TextView uninstallDesc3;

    private ProgressDialog progressDialog3;

    /**
     * A single shared instance, so a removeCallbacks call on it cancels any earlier pending post,
     * whether delayed or immediate.
     */
    Runnable finishRunnable = new FinishRunnable(this);

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers without an activity context start this screen, and
     * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps it out of the recent tasks list.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setClass(context, UninstallProtectActivity.class);
        return intent;
    }

    public UninstallProtectActivity() {
        intentFilter = null;
        receiver = null;
        handler = null;
        progressDialog3 = null;
	}

    /**
     * Used by the back key to show the home screen instead of closing this activity.
     */
    private void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Shows only one dialog at a time: a call made while a dialog is showing is ignored, along
     * with its new title and message. Style 0 is the spinner style. Cancelling the dialog triggers
     * ProgressCancelListener, which finishes the screen.
     */
    final void showProgressDialog(String s, String s1) {
        if (progressDialog3 == null) {
            progressDialog3 = new ProgressDialog(this);
            progressDialog3.setTitle(s1);
            progressDialog3.setMessage(s);
            progressDialog3.setProgressStyle(0);
            progressDialog3.setOnCancelListener(new ProgressCancelListener(this));
            progressDialog3.setCancelable(true);
            progressDialog3.show();
        }
    }
    
    /**
     * Resets the guide and then finishes it, both on the application context.
     */
    private void openGuide(String packageName) {
        Guide.resetGuide(getApplicationContext());
        Guide.finishGuide(getApplicationContext());
    }

    final void openGuideForApp() {
        openGuide(getPackageName());
    }

    private void bindViews() {
        accessNqButton = (LinearLayout) findViewById(R.id.button_access_nq);
        uninstallButton = (LinearLayout) findViewById(R.id.button_uninstall);
        uninstallDesc2 = (TextView) findViewById(R.id.uninstall_desc_2);
        uninstallDesc3 = (TextView) findViewById(R.id.uninstall_desc_3);
    }

    /**
     * Acts only on rooted devices whose wall preferences list disallowed UIDs for Wi-Fi or mobile
     * data. It then disables the traffic monitor if it is configured, and releases the monitor in
     * either case.
     */
    final void clearNetworkRestrictions() {
    	if (!CloudUploadManager.isRooted()) {
    		return;
    	}
        SharedPreferences preferences = getSharedPreferences(
                "NqAvWallPrefs", 0);
        String disallowedUids_wifi = preferences.getString(
                "DisallowedUidsWifi", "");
        String disallowedUids_3g = preferences.getString(
                "DisallowedUids3G", "");
        // The empty-string defaults mean a missing key counts as having no restrictions.
        if (TextUtils.isEmpty(disallowedUids_wifi)
                && TextUtils.isEmpty(disallowedUids_3g)) {
            return;
        }
        TrafficMonitor monitor = new TrafficMonitor();
        boolean configed = monitor.isConfigured(this, false);
        if (configed) {
            monitor.setEnabled(this, false);
        }
        monitor.release();
    }

    /**
     * The null check and the reset to null make every call after the first do nothing until a new
     * dialog is shown.
     */
    final void dismissProgressDialog2() {
        if (progressDialog3 != null) {
            progressDialog3.dismiss();
            progressDialog3 = null;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.setContentView(R.layout.uninstall_protect);        
        // The anti-harassment preferences kept here are where the click handler reads and resets
        // the reject mode.
        this.settings = PrefsManager.getInstance(this).antiharassPrefs;
        this.passwordError = (TextView) this.findViewById(R.id.password_error);
        this.passwordError.setVisibility(View.GONE);

        handler = new Handler();
        context = this;

        bindViews();
        // Field initializers run during construction, before onCreate, so these listener fields
        // are already set even though they are declared further down.
        accessNqButton.setOnClickListener(slidePanelClickListener);
        uninstallButton.setOnClickListener(uninstallClickListener);

        findViewById(R.id.antilost_forget).setOnClickListener(
                new ForgetPasswordClickListener(this));
    }

    protected void onDestroy() {
        super.onDestroy();
        accessNqButton = null;
        uninstallButton = null;
        uninstallDesc2 = null;
    }

    private View.OnClickListener uninstallClickListener = new UninstallClickListener(
            this);

    private View.OnClickListener slidePanelClickListener = new SlidePanelClickListener(
            this);

    /**
     * The back key goes to the home screen and consumes the event, so this activity is not
     * finished. Other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goHome();
            retValue = true;
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    protected void onResume() {
        super.onResume();

        // The network-restriction description is shown only when disallowed UIDs exist. On devices
        // that are not rooted, its visibility stays as the layout defines it. Exceptions are
        // printed, and the rest of onResume still runs.
        try {
        	if (CloudUploadManager.isRooted()) {
        		SharedPreferences preferences = getSharedPreferences(
        				"NqAvWallPrefs", 0);
        		String disallowedUids_wifi = preferences.getString(
        				"DisallowedUidsWifi", "");
        		String disallowedUids_3g = preferences.getString(
        				"DisallowedUids3G", "");
        		if (TextUtils.isEmpty(disallowedUids_wifi)
        				&& TextUtils.isEmpty(disallowedUids_3g)) {
        			uninstallDesc2.setVisibility(View.GONE);
        		} else {
        			uninstallDesc2.setVisibility(View.VISIBLE);
        		}
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }

        // The third description line follows whether the virus notifier is enabled.
        if (VirusNotifier.isEnabled()) {
        	uninstallDesc3.setVisibility(View.VISIBLE);
        } else {
        	uninstallDesc3.setVisibility(View.GONE);
        }

        // Read on every resume, so a changed setting takes effect when the user returns to this
        // screen.
        passwordRequired = PrefsManager.getInstance(this).settingPrefs.getBoolean(ProtectionPref.isuninstallprotectstrengthenon, false);

        if (passwordRequired) {
            ((LinearLayout) this.findViewById(R.id.getpasswordlayout))
                    .setVisibility(View.VISIBLE);
            // The button stays disabled until the text watcher sees an entry of 6 to 20
            // characters.
            uninstallButton.setEnabled(false);

            passwordInput = (TextView) findViewById(R.id.passwordtextView);
            passwordInput.setTypeface(Typeface.SANS_SERIF);
            passwordInput.addTextChangedListener(new PasswordTextWatcher(this));

        } else {
            uninstallButton.setEnabled(true);
            ((LinearLayout) this.findViewById(R.id.getpasswordlayout))
                    .setVisibility(View.GONE);
        }
    }
}
