/*
 * Membership screen. It shows the account, the user type, member or non-member icons for five
 * feature rows, and an upgrade or extend-service action. onCreate binds the rows to their
 * listeners, may start subscription billing straight away, and picks the more-menu labels from the
 * user type. onResume calls checkPayment, which redraws the member-dependent parts each time the
 * screen returns. The options menu, the menu-key popup and the more button all offer the pay
 * center, unsubscribe and feedback actions. onDismiss restores the more button's background once
 * the popup closes.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

/**
 * The activity is the click listener for the upgrade row and the dismiss listener for the
 * more-menu popup.
 */
public class MemberActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {
    private LinearLayout upgradeLayout;
    private ViewGroup accountInfoLayout;
    private TextView accountText;
    private TextView userTypeText;
    private TextView memberTipText;
    private TextView memberButton;
    private RelativeLayout updateLayout;
    private RelativeLayout backupLayout;
    private RelativeLayout netPurchasesLayout;
    private RelativeLayout eavesdropLayout;
    private RelativeLayout alarmLayout;

    ImageView moreButton;
    /**
     * Popup labels filled in onCreate: four entries, including unsubscribe, for the listed user
     * types, and three for all others.
     */
    String[] menuItems;

    /**
     * onCreate reads these extras back; a missing startSubscribe means false, and a missing scene
     * id means 111.
     */
    public static Intent createIntent(Context context, boolean startSubscribe, int clientScenceId) {
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra("startSubscribe", startSubscribe);
        intent.putExtra("clientScenceId", clientScenceId);
        return intent;
    }

    /**
     * Runs on every onResume, so membership changes made elsewhere show up when the user returns.
     * It relies on the row layouts that onCreate found, and treats each row's first child as its
     * icon.
     */
    private void checkPayment() {
        accountText = (TextView) findViewById(R.id.account);
        userTypeText = (TextView) findViewById(R.id.user_type);
        memberTipText = (TextView) findViewById(R.id.member_tip);
        memberButton = (TextView) findViewById(R.id.memberactivity_btn);
        accountInfoLayout = (ViewGroup) findViewById(R.id.layout_account_info);

        ImageView updateIcon = (ImageView) updateLayout.getChildAt(0);
        ImageView netpurchasesIcon = (ImageView) netPurchasesLayout
                .getChildAt(0);
        ImageView eavesdropIcon = (ImageView) eavesdropLayout.getChildAt(0);
        ImageView alarmIcon = (ImageView) alarmLayout.getChildAt(0);
        ImageView backupIcon = (ImageView) backupLayout.getChildAt(0);

        if (MembershipUtil.isMember(this)) {
            accountInfoLayout.setBackgroundResource(R.drawable.member_bg);

            String memberSubTime = MembershipUtil.getExpiredTime(this);
            // Without an expiry string, or outside retail mode, the generic member tip is shown
            // instead of a date.
            if (TextUtils.isEmpty(memberSubTime) || memberSubTime.equals("")
                    || !AntivirusHelper.checkRetailMode(this)) {
                memberTipText.setText(getString(R.string.member_ok_tip));
            } else {
                // Reorders the stored year-month-day date into month/day/year.
                StringBuilder sb = new StringBuilder(10);
                // The indexes assume a year-month-day string of at least eight characters:
                // characters 5–6 are the month, 8 onward the day, and 0–3 the year, so YYYY-MM-DD
                // becomes MM/DD/YYYY. A shorter string makes substring throw.
                sb.append(memberSubTime.substring(5, 7)).append("/")
                        .append(memberSubTime.substring(8)).append("/")
                        .append(memberSubTime.substring(0, 4));
                memberTipText.setText(getString(R.string.member_expiredtime_tip, sb.toString()));
            }
            // For members, the upgrade row is hidden unless isUserTypeMember is true; the next
            // check can show it again.
            if (MembershipUtil.isUserTypeMember(this) == false) {
                upgradeLayout.setVisibility(View.GONE);
            }
            PrefsManager prefsManager = PrefsManager.getInstance(getApplicationContext());
            PreferenceStore prefs = prefsManager.jallarenPrefs;
            String onlineVipPaymentUrl = prefs.getString(
                    GeneralPref.cardcharge_vippammenturl, "");

            // When the expiry notice has been shown and a payment URL is stored, the row comes
            // back with the extend-service label. onUpgradeClick later reads that label to open
            // the URL instead of starting billing.
            if (AppSettings.isExpiredNotifyShown(this) && !TextUtils.isEmpty(onlineVipPaymentUrl)) {
                upgradeLayout.setVisibility(View.VISIBLE);
                memberButton.setText(this
                        .getString(R.string.member_btn_extendvipservice));
            }

            // User type 32 hides the database update row.
            if (MembershipUtil.getUserType(this) == 32) {
                Logger.logDebug("AVService", "update memberactivity usertype == 32");
                updateLayout.setVisibility(View.GONE);
            }

            updateIcon.setImageResource(R.drawable.member_zone_autoupdate_on);
            netpurchasesIcon
                    .setImageResource(R.drawable.member_zone_finance_on);
            eavesdropIcon
                    .setImageResource(R.drawable.member_zone_eavesdropping_on);
            alarmIcon.setImageResource(R.drawable.member_zone_antilost_on);
            backupIcon.setImageResource(R.drawable.member_zone_backup_on);
        } else {
            accountInfoLayout.setBackgroundResource(R.drawable.not_member_bg);
            memberTipText.setText(getString(R.string.member_tip));
            upgradeLayout.setVisibility(View.VISIBLE);
            memberButton.setText(this.getString(R.string.upgrade));

            updateIcon.setImageResource(R.drawable.member_zone_autoupdate_off);
            netpurchasesIcon
                    .setImageResource(R.drawable.member_zone_finance_off);
            eavesdropIcon
                    .setImageResource(R.drawable.member_zone_eavesdropping_off);
            alarmIcon.setImageResource(R.drawable.member_zone_antilost_off);
            backupIcon.setImageResource(R.drawable.member_zone_backup_off);
        }

        accountText.setText(getString(R.string.lable_member_account, MembershipUtil.getUid(this)));

        int type = MembershipUtil.getUserType(getApplicationContext());
        // Label priority: a non-empty level name first, then the generic member label for members,
        // then the consumer label. Each branch logs the numeric user type.
        if (MembershipUtil.getLevelName(this).length() > 0) {
            userTypeText.setText(getString(
                    R.string.lable_member_user_type,
                    MembershipUtil.getLevelName(this)));
            ActivityHolder.showMessage(this, "1800", getString(
                    R.string.lable_member_user_type,
                    MembershipUtil.getLevelName(this)));
            LogUtil.log(LogEvents.MEMBER_USER_TYPE, String.valueOf(type));
        } else if (MembershipUtil.isMember(this)) {
            userTypeText.setText(getString(
                    R.string.lable_member_user_type,
                    getString(R.string.jallaren_member)));
            ActivityHolder.showMessage(this, "1800", getString(
                    R.string.lable_member_user_type,
                    MembershipUtil.getLevelName(this)));
            LogUtil.log(LogEvents.MEMBER_USER_TYPE, String.valueOf(type));

        } else {
            userTypeText.setText(getString(
                    R.string.lable_member_user_type,
                    getString(R.string.jallaren_domestic_consumer)));
            ActivityHolder.showMessage(this, "1800", getString(
                    R.string.lable_member_user_type,
                    MembershipUtil.getLevelName(this)));
            LogUtil.log(LogEvents.MEMBER_USER_TYPE, String.valueOf(type));
        }

        View footerLayout = findViewById(R.id.view_divider);
        // The divider follows the same VirusNotifier flag that chooses the Chinese pay-center URL.
        if (VirusNotifier.isEnabled()) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    private void onUpgradeClick() {
        // The button text is the mode switch set in checkPayment, so changing that label or its
        // resource changes which path runs here.
        if (memberButton.getText().equals(getString(R.string.member_btn_extendvipservice))) {
            openVipPaymentUrl();
            return;
        }
        // Starts billing with scene id 111, the same value onCreate uses when no scene id was
        // passed.
        ChargeManager.startProcessorFallback(this, null, 111);
        Logger.logDebug("InAppBilling", "click Upgrade to Member btn");
        LogEvents.record(LogEvents.UPGRADE_MEMBER_CLICK);
        LogUtil.log(LogEvents.UPGRADE_MEMBER_CLICK);
        ActivityHolder.showMessage(this, "1801");
    }

    private void openVipPaymentUrl() {
        PrefsManager prefsManager = PrefsManager.getInstance(getApplicationContext());
        PreferenceStore prefs = prefsManager.jallarenPrefs;

        String onlineVipPaymentUrl = prefs.getString(
                GeneralPref.cardcharge_vippammenturl, "");
        // With no stored URL, the click does nothing.
        if (TextUtils.isEmpty(onlineVipPaymentUrl)) {
            return;
        }

        Uri buyUri = Uri.parse(onlineVipPaymentUrl);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, buyUri);
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(browserIntent);
    }

    @Override
    public void onClick(View v) {
        // Only the upgrade row uses this listener; the other rows have their own.
        switch (v.getId()) {
            case R.id.upgradetomember:
                onUpgradeClick();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.member);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TextView activityName = (TextView) findViewById(R.id.activity_name);
        activityName.setText(R.string.lable_member_title);

        upgradeLayout = (LinearLayout) findViewById(R.id.upgradetomember);
        upgradeLayout.setOnClickListener(this);

        updateLayout = (RelativeLayout) findViewById(R.id.member_list_update);
        updateLayout.setOnClickListener(new UpdateDbClickListener(this));

        backupLayout = (RelativeLayout) findViewById(R.id.member_list_backup);
        backupLayout.setOnClickListener(new FeedbackClickListener2(this));

        netPurchasesLayout = (RelativeLayout) findViewById(R.id.member_list_net_purchases);
        netPurchasesLayout
                .setOnClickListener(new PaymentProtectionClickListener(this));

        eavesdropLayout = (RelativeLayout) findViewById(R.id.member_list_eavesdrop);
        eavesdropLayout
                .setOnClickListener(new EavesdropProtectionClickListener(this));

        alarmLayout = (RelativeLayout) findViewById(R.id.member_list_alarm);
        alarmLayout.setOnClickListener(new AntiLostClickListener2(this));

        Intent startIntent = getIntent();
        boolean startSubscribe = startIntent.getBooleanExtra("startSubscribe", false);
        int clientScenceId = startIntent.getIntExtra("clientScenceId", 111);
        // Lets callers open the screen straight into subscription billing with their own scene id.
        if (startSubscribe) {
            ChargeManager.startProcessorFallback(this, null, clientScenceId);
        }
        int usertype = MembershipUtil.getUserType(this);

        // These user types also get the unsubscribe entry.
        if (usertype == 2
                || usertype == 4
                || usertype == 5
                || usertype == 51
                || usertype == 6
                || usertype == 60
                || usertype == 8
                || usertype == 11
                || usertype == 61) {
            menuItems = new String[] { getString(R.string.jallaren_pay_center),
                    getString(R.string.update_user_information_btn),
                    getString(R.string.jallaren_unsubscribe),
                    getString(R.string.label_advice_feedback) };
        } else {
            menuItems = new String[] { getString(R.string.jallaren_pay_center),
                    getString(R.string.update_user_information_btn),
                    getString(R.string.label_advice_feedback) };
        }

        moreButton = (ImageView) findViewById(R.id.actionbar_more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new MemberCustomSettingsClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPayment();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Cleared and reinflated on every preparation, so the menu follows the current user type
        // rather than the type at creation.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        int usertype = MembershipUtil.getUserType(this);
        if (usertype == 2
                || usertype == 4
                || usertype == 5
                || usertype == 51
                || usertype == 6
                || usertype == 60
                || usertype == 8
                || usertype == 11
                || usertype == 61) {
            inflater.inflate(R.menu.member_menu, menu);
        } else {
            inflater.inflate(R.menu.not_member_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the same list popup as the more button and shows the button as
        // pressed. This activity is the popup's dismiss listener, so onDismiss restores the normal
        // background. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_MENU && menuItems != null) {
            moreButton
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.custom_settings_menu_pressed));
            PopupHelper.showListPopup(this, menuItems,
                    menuItemClickListener,
                    moreButton, this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created with the instance, so it already exists when the menu key builds the popup.
     */
    AdapterView.OnItemClickListener menuItemClickListener = new MemberMenuItemClickListener(this);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.jallaren_pay_center: {
                // The ternary picks only the language and the first query string; the user info
                // query is appended in both cases. With the flag off, for example, the URL is
                // buyVipUrl + "l=en_us&" + query + "&" + user info.
                String url_zh = AppConstants2.buyVipUrl + "l=zh_cn";
                String url_en = AppConstants2.buyVipUrl + "l=en_us";
                String url = (VirusNotifier.isEnabled()
                        ? url_zh + "&" + AntivirusHelper.buildQueryString(this)
                        : url_en + "&" + AntivirusHelper.buildQueryString(this))
                        + "&"
                        + AntivirusHelper
                        .buildUserInfoQuery(this);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                LogUtil.log(LogEvents.PAY_CENTER_CLICK);
                break;
            }
            case R.id.jallaren_unsubscribe:
                ChargeManager.startProcessor10(this, null);
                LogUtil.log(LogEvents.UNSUBSCRIBE_CLICK);
                break;
            case R.id.jallaren_homepage:
                ChargeManager.startProcessorByType(this, null, 15);
                break;
            case R.id.jallaren_advice_feedback:
                AntivirusHelper.openFeedback((Context) this);
                break;
            // Items not handled here return false, so other handlers can take them.
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onDismiss() {
        moreButton.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.custom_settings_menu));
    }

}
