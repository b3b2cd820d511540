/*
 * Shows an account screen whose two-row list offers either sign-in and create-account actions or
 * log-off and change-password actions, depending on whether a member user is stored. onCreate
 * builds the list with the login rows; onResume then re-picks the title and icon arrays, reloads
 * the stored user name and refreshes the adapter, so the rows follow the account state each time
 * the screen returns. Row clicks are dispatched by view id to open sign-in, sign-up, password or
 * change-password screens, or to log off directly. The static currentInstance refers to the live
 * activity from onCreate until onDestroy.
 */
package com.jallaren.antivirus.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.antilost.ui.AntiLostPassword;
import com.jallaren.antivirus.antilost.ui.AntiLostSignin;
import com.jallaren.antivirus.antilost.ui.AntiLostSignup;
import com.jallaren.antivirus.backup.RecoveryLinkHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

public class AccountAdminGuide extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this screen
     * is alive.
     */
    public static Activity currentInstance;
    private AccountAdminAdapter adapter;
    /**
     * titleIds and iconIds are parallel: index i of each describes the same row, and onResume
     * always swaps them as a pair.
     */
    int[] titleIds = null;
    int[] iconIds = null;
    /**
     * Starts empty, so changePassword does nothing until onResume has loaded the stored user name.
     */
    private String userName = "";
    private TextView titleView;
    private TextView tipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_admin_guide);

        titleView = (TextView)findViewById(R.id.activity_name);
        titleView.setText(R.string.label_account_admin);

        currentInstance = this;

        // Defaults to the login rows; onResume runs right after onCreate and switches to the
        // log-off rows if a user is stored.
        titleIds = loginTitleIds;
        iconIds = loginIconIds;

        adapter = new AccountAdminAdapter(this, this);
        ListView list = (ListView)findViewById(R.id.account_admin_guide_listview);
        list.setAdapter(adapter);

        list.setOnItemClickListener(this);

        // Its text is filled in onResume, which always follows onCreate.
        tipView = (TextView)findViewById(R.id.account_effect_tip2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentInstance = null;
    }

    /**
     * Instance field initializers run at construction, before onCreate, so these arrays are
     * already set when onCreate assigns them.
     */
    private int[] loginTitleIds = {
            R.string.label_login_backup_account, R.string.label_create_backup_account};
    private int[] logoffTitleIds = {R.string.text_logoff, R.string.label_change_password};
    private int[] loginIconIds = {
            R.drawable.contacts_login_passport, R.drawable.contacts_create_passport};
    private int[] logoffIconIds = {
            R.drawable.contacts_exit_passport, R.drawable.contacts_modifi_password};

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Each row's view id is the title string id set by the adapter
        switch (v.getId()) {
            // A row whose id matches none of these string ids falls through to default and is
            // ignored.
            case R.string.label_change_password:
                changePassword();
                break;
            case R.string.text_logoff:
                logoff();
                break;
            case R.string.label_login_backup_account:
                Intent signin = new Intent(this, AntiLostSignin.class);
                signin.putExtra("type", 20);
                startActivity(signin);
                break;
            case R.string.label_create_backup_account:
                Intent signup = new Intent(this, AntiLostSignup.class);
                signup.putExtra("type", 20);
                startActivity(signup);
                break;
            default:
                break;
        }
    }

    private void logoff() {
        PreferenceStore antilostPrefs = PrefsManager.getInstance(this).antilostPrefs;
        boolean antilostStatus = antilostPrefs.getBoolean(AppStatePref.running, false);
        // While anti-loss is running, log-off is handed to the password screen instead: nothing is
        // cleared here and this activity stays open.
        if (antilostStatus) {
            Intent intent = new Intent(this, AntiLostPassword.class);
            intent.putExtra("type", 12);
            intent.putExtra("title", 1);
            startActivity(intent);
        } else {
            // Clears the member user by storing an empty name and resets the stored contact backup
            // values to "0".
            MembershipUtil.setUser(getApplicationContext(), "");
            PreferenceStore contactPrefs = PrefsManager.getInstance(this.getApplicationContext()).contactPrefs;
            contactPrefs.putString(BackupPref.contacts_network_num, "0");
            contactPrefs.putString(BackupPref.contacts_backup_time, "0");

            Toast toast = Toast.makeText(getApplicationContext(),
                    R.string.text_succ_logoff, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            toast.show();

            antilostPrefs.putBoolean(AppStatePref.running, false);
            antilostPrefs.putBoolean(AppStatePref.changesim_sendsms, false);

            // Sends command 33 to MainService, then closes this screen.
            Intent serviceIntent = MainService.createCommandIntent(this, 33);
            this.startService(serviceIntent);
            this.finish();
        }

        // Recorded on both branches, including when only the password screen was opened.
        LogUtil.log(LogUtil.code1137);
        LogEvents.record(LogUtil.code1137);
    }

    private void changePassword() {
        // With no stored user name the click gives no feedback.
        if (!TextUtils.isEmpty(userName)) {
            Intent intent = new Intent(this, AccountChangePassword.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Row choice uses MembershipUtil, while userName below comes from the contact preferences'
        // user entry, a separate source.
        if (MembershipUtil.isUserEmpty(this)) {
            iconIds = loginIconIds;
            titleIds = loginTitleIds;
        } else {
            iconIds = logoffIconIds;
            titleIds = logoffTitleIds;
        }
        PrefsManager prefs = PrefsManager.getInstance(this);
        PreferenceStore contactPrefs = prefs.contactPrefs;
        userName = contactPrefs.getString(BackupPref.user);
        // The adapter is created in onCreate, so this check only matters if that step did not run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The recovery URL is formatted into the tip string, which is parsed as HTML;
        // LinkMovementMethod makes its links clickable.
        String tipHtml = this.getString(R.string.text_account_effect_tip2, RecoveryLinkHelper.buildRecoveryUrl(this));
        tipView.setText(Html.fromHtml(tipHtml));
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
