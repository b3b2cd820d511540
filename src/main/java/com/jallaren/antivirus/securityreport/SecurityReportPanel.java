/*
 * Runs a device security report: onPageShown asks a SecurityReportModel to re-check, and
 * onStateChanged fills and fades in one section per state from -1 to 7. Each section has a refresh
 * method that sets a condition text, an icon level (0 red, 1 yellow, 2 green) and a matching bar.
 * Each also has a toggle that expands its details after onClick has collapsed the others.
 * computeScore and countIssues read the same model and hint preferences to give a 0 to 100 score,
 * shown by rotating a clock pointer, and an issue count for the summary. onCreate must run first:
 * it binds views, builds the model and registers the receiver that onHostDestroy removes.
 */
package com.jallaren.antivirus.securityreport;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.billing.DeviceInfo;
import com.jallaren.antivirus.backup.BackupFacade;
import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.payment.HuafubaoInstaller;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.settings.SecurityReportPref;
import com.jallaren.antivirus.ui.slidepanel.SlidePanelScrollbar;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

/**
 * Acts as the click listener for every section header registered in onCreate and bindViews, and
 * supplies onStateChanged for scan progress. Most fields are view references that stay null until
 * bindViews has run.
 */
public class SecurityReportPanel extends com.jallaren.antivirus.ui.slidepanel.BasePanel implements View.OnClickListener , ReportCallback {

    /**
     * Static, so one lock object is shared by every instance of this panel and by any other code
     * that synchronises on SecurityReportPanel.lock.
     */
    public static Object lock = new Object();
    private TextView titleText;
    private TextView summaryText;
    private ImageView clockPointer;
    private ImageView antiVirusExpansion;

    private ImageView timeProtectionArrow;
    private ImageView systemPerformanceArrow;
    private ImageView mobilePaymentArrow;
    private ImageView backupListArrow;
    private ImageView secretBoxArrow;
    private ImageView antilostExpansion;

    private LinearLayout antiVirusSubPart;
    private LinearLayout timeProtectionSubPart;
    LinearLayout systemPerformanceSubPart;
    private LinearLayout mobilePaymentSubPart;
    private LinearLayout backupListSubPart;
    private LinearLayout secretBoxSubPart;
    LinearLayout antilostSubPart;

    private RelativeLayout antiVirusLayout;
    private RelativeLayout timeProtectionLayout;
    private RelativeLayout systemPerformanceLayout;
    private RelativeLayout mobilePaymentLayout;
    private RelativeLayout backupListLayout;
    private RelativeLayout secretBoxLayout;
    private RelativeLayout antilostLayout;

    private TextView timeProtectionCondition;
    private TextView openPositionText;
    private TextView timeMonitoringText;
    private TextView protectionInternetText;
    private TextView accountSafeText;
    private TextView commerceBodyguardText;

    private CheckBox timeMonitoringCheck;
    private CheckBox protectionInternetCheck;
    private CheckBox accountSafeCheck;
    private CheckBox commerceBodyguardCheck;

    private Button clearMemoryButton;
    private Button backupButton;
    private Button updateVirusDbButton;

    /**
     * Background shown behind a perfect score. bindViews makes it visible when the persisted last
     * score is 100, and animateFullScore fades it in or out as the score crosses 100.
     */
    View goodBackground;
    private LinearLayout timeProtectionOff;

    /**
     * Set only by startReport. State 7 in onStateChanged, onPageLeft and onHostDestroy each clear
     * it when they write their closing event.
     */
    boolean statLogPending = false;
    /**
     * Set by startCleanup before its worker thread starts. While it is true, refreshAfterUpdate
     * returns without touching any view.
     */
    boolean cleaning = false;
    boolean resumed = false;
    /**
     * Cleared by every startReport. While true, the non-member anti-theft view shows the
     * first-open hint and a yellow state whatever the hint preference says.
     */
    boolean antilostFirstOpen;
    /**
     * Starts at 0, so the first startOptimize call passes its 10-second check. startOptimize only
     * reads it.
     */
    private long lastOptimizeTime = 0;

    /**
     * Loaded from security_report_show_member_hint_count (default 1) in refreshAfterUpdate. Values
     * above 3 reveal the ignore links on the anti-theft and real-time hints, and the value is sent
     * with several expand log events.
     */
    int memberHintCount;

    /**
     * Either null or the handler that collapseRunnable may be pending on. Both removal sites check
     * for null and reset it to null afterwards.
     */
    Handler collapseHandler = null;
    private SlidePanelScrollbar slidePanelScrollbar  = null;
    /**
     * Written only by refreshMobilePayment. countIssues reads it, so until the first refresh it
     * stays false and counts as an issue whenever hasMobilePayment is true.
     */
    private boolean mobilePaymentInstalled = false;
    /**
     * Set in onCreate when DeviceInfo.isNetworkReady returns true, before bindViews runs. The
     * mobile-payment layout, arrow and sub part are looked up only in that case. Every use of
     * those fields is therefore behind this flag or reached from the header listener, which is
     * also set only then.
     */
    private boolean hasMobilePayment = false;
    /**
     * Registered in onCreate for the securityreport_update action and unregistered in
     * onHostDestroy, so each of the two must run once per panel.
     */
    BroadcastReceiver updateReceiver = new UpdateReceiver(this);
    Handler handler = new ScrollHandler(this);

    /**
     * Base context taken in the constructor, used for ActivityHolder messages and for
     * PrefsAccessor and FlagSettings reads. getContext returns the activity instead.
     */
    Context context = null;

    boolean enabled = true;
    private boolean fullScore = false;

    /**
     * Score the clock pointer currently shows. animateClockPointer stores each target here, so the
     * next rotation starts where the last one ended. It starts at 100, the unrotated position.
     */
    int displayScore = 100;

    PreferenceStore secureStore = PrefsManager.getInstance(activity).radiationPrefs;

    ScrollView scrollView;

    ProgressDialog progressDialog;

    /**
     * Six fade-in animations built in onCreate, one per slot used by onStateChanged: 0 antivirus,
     * 1 protection, 2 performance, 3 mobile payment and secret box, 4 backup, 5 anti-theft.
     * resetViews cancels or rebuilds them before each report.
     */
    AlphaAnimation[] animations = null;
    int screenWidth = 0;

    /**
     * Removed from collapseHandler when the performance part collapses and when the page is left.
     */
    Runnable collapseRunnable = new HintRefreshRunnable(this);

    private View finacialOpenHintPanel;

    /**
     * Created in onCreate. onStateChanged checks it for null, while the other methods assume
     * onCreate has already run.
     */
    private SecurityReportModel securityStatus;
    /**
     * Holds the report's own state: last score, last check time, threat flags, hint flags and the
     * hint counter.
     */
    PreferenceStore prefs = PrefsManager.getInstance(activity).securityReportPrefs;

    /**
     * Run on a fresh thread for each call that startOptimize accepts.
     */
    private Runnable optimizeRunnable = new OneKeyKillRunnable(this);

    /**
     * Stores the activity's base context in the context field. The activity itself remains
     * reachable through getContext.
     */
    public SecurityReportPanel(BaseActivity context, SlidePanelScrollbar slidePanelScrollbar) {
        super(context);
        this.slidePanelScrollbar = slidePanelScrollbar;
        this.context = context.getBaseContext();
    }

    /**
     * Expands when the part is GONE and collapses it otherwise. Expanding refreshes the figures
     * before logging. Collapsing also drops any pending collapseRunnable and clears
     * collapseHandler, so a later collapse does not reuse an old handler.
     */
    private void toggleSystemPerformance() {
        if (systemPerformanceSubPart.getVisibility() == View.GONE) {
            systemPerformanceSubPart.setVisibility(View.VISIBLE);
            systemPerformanceArrow.setImageResource(R.drawable.security_report_part_pull_down);

            refreshSystemPerformance();
            LogUtil.log(LogEvents.SYSTEM_PERFORMANCE_EXPANDED);
            ActivityHolder.showMessage(context, "2608");
        } else {
            systemPerformanceSubPart.setVisibility(View.GONE);
            systemPerformanceArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);

            if (collapseHandler != null) {
                collapseHandler.removeCallbacks(collapseRunnable);
                collapseHandler = null;
            }
        }
    }

    /**
     * Looks the views up by id on each call and installs a new click listener on the install
     * button every time. The installer check decides the whole display. Installed gives level 2, a
     * green bar and the open label; otherwise it is level 1, a yellow bar and the install label.
     * mobilePaymentInstalled records the result for countIssues.
     */
    final void refreshMobilePayment() {
        ImageView icon = (ImageView) activity.findViewById(R.id.mobile_payment_icon);
        ImageView bar = (ImageView) activity.findViewById(R.id.mobile_payment_bar);
        TextView condition = (TextView) activity.findViewById(R.id.mobile_payment_conditon);

        Button installButton = (Button) activity.findViewById(R.id.install_payment);
        View.OnClickListener clickLitener = new HuafubaoClickListener(this);
        installButton.setOnClickListener(clickLitener);
        // Check whether Huafubao is installed
        if (HuafubaoInstaller.isHuafubaoInstalled(activity)) {
            mobilePaymentInstalled = true;
            // Drawable levels follow one scale in every section: 0 goes with the red bar, 1 with
            // yellow and 2 with green.
            icon.getDrawable().setLevel(2);
            bar.setBackgroundResource(R.drawable.security_report_level_green);

            condition.setText(R.string.security_report_mobile_payment_installed);
            installButton.setText(R.string.open_huafubao);
        } else {
            mobilePaymentInstalled = false;
            icon.getDrawable().setLevel(1);
            bar.setBackgroundResource(R.drawable.security_report_level_yellow);
            condition.setText(R.string.security_report_mobile_payment_uninstalled);
            installButton.setText(R.string.install_huafubao);
        }
    }

    /**
     * Refreshes the payment state on every click, including a collapse, then flips the part's
     * visibility. The expand event is recorded only when opening.
     */
    private void toggleMobilePayment() {
        refreshMobilePayment();

        if(mobilePaymentSubPart.getVisibility() == View.GONE){
            LogEvents.record(LogEvents.MOBILE_PAYMENT_EXPANDED);
            mobilePaymentSubPart.setVisibility(View.VISIBLE);
            mobilePaymentArrow.setImageResource(R.drawable.security_report_part_pull_down);
        }else{
            mobilePaymentSubPart.setVisibility(View.GONE);
            mobilePaymentArrow.setImageResource(R.drawable.security_report_part_pack_up);
        }
    }

    /**
     * Picks text, level and bar from securityStatus.isPsInstalled as last loaded by the model. The
     * detail button gets a new listener each time: an open action when installed, otherwise
     * PrivacyMemberClickListener. This way the button's action matches the label set beside it.
     */
    private void refreshSecretBox() {
        TextView conditionText = (TextView) activity.findViewById(R.id.secret_box_state_conditon);
        ImageView icon = (ImageView) activity.findViewById(R.id.secret_box_state_icon);
        ImageView bar = (ImageView) activity.findViewById(R.id.secret_box_state_level_bar);
        Button detailButton = (Button) activity.findViewById(R.id.secret_box_state_view_detail);
        TextView promptText = (TextView) activity.findViewById(R.id.secret_box_prompt);

        if (securityStatus.isPsInstalled()) {
            conditionText.setText(R.string.secret_box_state_good);
            icon.getDrawable().setLevel(2);
            bar.setBackgroundResource(R.drawable.security_report_level_green);

            promptText.setText(R.string.secret_box_state_prompt_installed);
            detailButton.setText(R.string.secret_box_state_open);
            detailButton.setOnClickListener(new SecretBoxClickListener(this));
        } else {
            conditionText.setText(R.string.secret_box_state_bad);
            icon.getDrawable().setLevel(1);
            bar.setBackgroundResource(R.drawable.security_report_level_yellow);

            promptText.setText(R.string.secret_box_state_prompt);
            detailButton.setText(R.string.secret_box_state_view_detail);
            detailButton.setOnClickListener(new PrivacyMemberClickListener(this));
        }
    }

    /**
     * Runs its checks in a fixed order and the first match wins: no signed-in user, then never
     * scanned, then a stale last scan, otherwise green with the last scan date in both texts. Only
     * the green case calls getLastScanDateText. The backup button is always made visible, and its
     * label is the sign-in text only in the first case.
     */
    final void refreshBackup() {
        ImageView icon = (ImageView) activity.findViewById(R.id.backup_list_icon);
        ImageView bar = (ImageView) activity.findViewById(R.id.backup_list_bar);
        TextView conditionText = (TextView) activity
                .findViewById(R.id.backup_list_conditon);
        TextView subText = (TextView) activity
                .findViewById(R.id.backup_state_textview);

        backupButton.setVisibility(View.VISIBLE);
        if (MembershipUtil.isUserEmpty(activity.getApplicationContext())) {
            icon.getDrawable().setLevel(1);
            bar.setBackgroundResource(R.drawable.security_report_level_yellow);

            conditionText
                    .setText(R.string.security_report_backup_signin_tip);
            subText.setText(R.string.security_report_backup_signin_tip_sub);

            backupButton.setText(R.string.security_report_backup_signin);
        } else if (securityStatus.neverScanned()) {
            icon.getDrawable().setLevel(1);
            bar.setBackgroundResource(R.drawable.security_report_level_yellow);

            conditionText.setText(R.string.security_report_backup_never_backup);
            subText.setText(R.string.security_report_backup_never_backup_sub);

            backupButton.setText(R.string.security_report_backup_now);
        } else if (securityStatus.isLastScanStale()) {
            icon.getDrawable().setLevel(1);
            bar.setBackgroundResource(R.drawable.security_report_level_yellow);

            conditionText
                    .setText(R.string.security_report_backup_over_seven_days);
            subText.setText(R.string.security_report_backup_over_seven_days_sub);
            backupButton.setText(R.string.security_report_backup_now);
        } else {
            icon.getDrawable().setLevel(2);
            bar.setBackgroundResource(R.drawable.security_report_level_green);

            conditionText.setText(activity.getString(R.string.security_report_backup_time,
                    securityStatus.getLastScanDateText()));
            subText.setText(activity.getString(R.string.security_report_backup_time_sub,
                    securityStatus.getLastScanDateText()));

            backupButton.setText(R.string.security_report_backup_now);
        }
    }

    /**
     * Expands whenever the part is not VISIBLE, so INVISIBLE counts the same as GONE. On expand it
     * refreshes the section, then logs whether a scan has ever happened as "0" for never and "1"
     * otherwise.
     */
    private void toggleBackupList() {
        if (backupListSubPart.getVisibility() == View.VISIBLE) {
            backupListSubPart.setVisibility(View.GONE);
            backupListArrow.setImageResource(R.drawable.security_report_part_pack_up);
        } else {
            backupListSubPart.setVisibility(View.VISIBLE);
            backupListArrow.setImageResource(R.drawable.security_report_part_pull_down);

            refreshBackup();
            LogUtil.log(LogEvents.BACKUP_EXPANDED,securityStatus.neverScanned() ? "0" : "1");
            ActivityHolder.showMessage(context, "2620",securityStatus.neverScanned() ? "0" : "1");
        }
    }

    /**
     * Logs on every click, unlike the other toggles, which log only when expanding. The state is
     * refreshed only on expand.
     */
    private void toggleSecretBox() {
        LogUtil.log(LogEvents.SECRET_BOX_TOGGLED);
        ActivityHolder.showMessage(context, "2617");
        if (secretBoxSubPart.getVisibility() == View.VISIBLE) {
            secretBoxSubPart.setVisibility(View.GONE);
            secretBoxArrow.setImageResource(R.drawable.security_report_part_pack_up);
        } else {
            secretBoxSubPart.setVisibility(View.VISIBLE);
            secretBoxArrow.setImageResource(R.drawable.security_report_part_pull_down);

            refreshSecretBox();
        }
    }

    /**
     * Builds the anti-theft section from three mutually exclusive views: off, member-on and
     * non-member-on. Monitoring off is red whatever the membership, and a member with monitoring
     * on is green. A non-member is green only when neither the first-open flag nor the upgrade
     * hint applies. The masked security number goes into whichever hint text is shown.
     */
    final void refreshAntilost() {
        View antilostOff = activity.findViewById(R.id.antilost_off);
        View vipAntilostOn = activity.findViewById(R.id.vip_antilost_on);
        View antilostOn = activity.findViewById(R.id.antilost_on);

        ImageView icon = (ImageView) activity.findViewById(R.id.antilost_icon);
        ImageView bar = (ImageView) activity.findViewById(R.id.antilost_bar);
        TextView conditionText = (TextView) activity.findViewById(R.id.antilost_conditon);

        TextView firstOpenHint = (TextView) activity.findViewById(R.id.first_open_antilost_hint);

        PreferenceStore antilostPrefs = PrefsManager
                .getInstance(activity).antilostPrefs;
        // This local shadows the enabled field, so the method works from the model's monitor state
        // and not from the field.
        boolean enabled = securityStatus.isMonitorRunning();

        // A default string is passed for a missing entry. label_unset is used only when the value
        // read is null or four characters or shorter.
        String secureNumStr = antilostPrefs.getString(AppStatePref.securitynum,
                "13812341234");
        StringBuilder builder = new StringBuilder();

        // Masks every character from index 3 up to, but not including, the last one. A
        // five-character value 12345 becomes 123*5, so the first three characters and the last one
        // stay readable.
        if (secureNumStr != null && secureNumStr.length()>4) {
            char[] charNum = secureNumStr.toString().toCharArray();
            for (int i = 3; i < secureNumStr.length()-1; i++) {
                charNum[i] = '*';
            }

            builder.append(new String(charNum));
        } else {
            builder.append(activity.getString(R.string.label_unset));
        }

        // Red state with only the off view shown; no hint text is filled in this case.
        if (!enabled) {
            antilostOff.setVisibility(View.VISIBLE);
            vipAntilostOn.setVisibility(View.GONE);
            antilostOn.setVisibility(View.GONE);

            conditionText.setText(R.string.security_report_antilost_state_bad_off);
            icon.getDrawable().setLevel(0);
            bar.setBackgroundResource(R.drawable.security_report_level_red);
        } else {
            // Members see only the member-on view, with the masked number in its own hint, and
            // always get the green state.
            if (MembershipUtil.isMember(activity)) {
                TextView secureNumHint = (TextView) activity.findViewById(R.id.antilost_secure_num_hint_vip);

                // Look up the hint from layout
                secureNumHint.setText(activity.getResources().getString(
                        R.string.security_report_remember_secure_num_vip,
                        builder.toString()));

                antilostOff.setVisibility(View.GONE);
                vipAntilostOn.setVisibility(View.VISIBLE);
                antilostOn.setVisibility(View.GONE);

                conditionText.setText(R.string.security_report_antilost_state_good);
                icon.getDrawable().setLevel(2);
                bar.setBackgroundResource(R.drawable.security_report_level_green);
            } else {
                TextView secureNumHint = (TextView) activity.findViewById(R.id.antilost_secure_num_hint);

                // Look up the hint from layout
                secureNumHint.setText(activity.getResources().getString(
                        R.string.security_report_remember_secure_num,
                        builder.toString()));

                // The upgrade hint shows while security_report_anti_lost_hint is true (default
                // true), and once it is false the non-member state turns green. The first-open
                // case is checked first and hides the upgrade hint.
                View updateMemberHint = activity.findViewById(R.id.antilost_update_member_hint);
                boolean show = prefs.getBoolean( SecurityReportPref.security_report_anti_lost_hint, true);
                boolean good;
                if (antilostFirstOpen) {
                    updateMemberHint.setVisibility(View.GONE);
                    firstOpenHint.setVisibility(View.VISIBLE);
                    good = false;
                } else if (show) {
                    updateMemberHint.setVisibility(View.VISIBLE);
                    TextView ignoreHint = (TextView) activity.findViewById(R.id.ignore_antilost_hint);
                    // The ignore link appears only after the hint counter passes 3, so counts 1 to
                    // 3 show the hint with no way to dismiss it.
                    if (memberHintCount > 3) {
                        ignoreHint.setVisibility(View.VISIBLE);
                    } else {
                        ignoreHint.setVisibility(View.GONE);
                    }
                    firstOpenHint.setVisibility(View.GONE);
                    good = false;
                } else {
                    updateMemberHint.setVisibility(View.GONE);
                    firstOpenHint.setVisibility(View.GONE);
                    good = true;
                }

                antilostOff.setVisibility(View.GONE);
                vipAntilostOn.setVisibility(View.GONE);
                antilostOn.setVisibility(View.VISIBLE);

                if (good) {
                    conditionText.setText(R.string.security_report_antilost_state_good);
                    icon.getDrawable().setLevel(2);
                    bar.setBackgroundResource(R.drawable.security_report_level_green);
                } else {
                    conditionText.setText(R.string.security_report_antilost_state_bad_advance_off);
                    icon.getDrawable().setLevel(1);
                    bar.setBackgroundResource(R.drawable.security_report_level_yellow);
                }
            }
        }
    }

    /**
     * Expanding refreshes the section and posts message 0 to handler with a 200 ms delay. It then
     * logs with the hint counter and refreshes the summary, because the anti-theft state feeds
     * countIssues.
     */
    private void toggleAntilost() {
        if (antilostSubPart.getVisibility() == View.VISIBLE) {
            antilostSubPart.setVisibility(View.GONE);
            antilostExpansion.setImageResource(R.drawable.security_report_part_pack_up);
        } else {
            antilostSubPart.setVisibility(View.VISIBLE);
            antilostExpansion.setImageResource(R.drawable.security_report_part_pull_down);

            refreshAntilost();
            handler.sendEmptyMessageDelayed(0, 200);

            LogUtil.log(LogEvents.ANTILOST_EXPANDED);
            ActivityHolder.showMessage(context, "2613",String.valueOf(memberHintCount));
            refreshSummary();
        }
    }

    /**
     * Rotates the pointer from fromScore to toScore and records toScore as displayScore, even when
     * the two are equal and no animation runs.
     */
    final void animateClockPointer(int fromScore, int toScore, int duration) {
        animateScoreRotation(clockPointer, fromScore, toScore, duration);
        displayScore = toScore;
    }

    /**
     * The rotation pivots on the view's centre, and fillAfter keeps the end angle once the
     * animation finishes, so the pointer stays on the score. A zero duration also sets fillBefore
     * so the start angle is applied. Any animation already running on the view is cleared first.
     */
    private static void rotateView(View view, float fromDegrees, float toDegrees, int duration) {
        RotateAnimation rotation = new RotateAnimation(fromDegrees,
                toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(duration);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setFillAfter(true);
        if (duration == 0) {
            rotation.setFillBefore(true);
        }
        rotation.setRepeatCount(0);
        view.clearAnimation();
        view.setAnimation(rotation);
        rotation.start();
    }

    /**
     * Maps a score to an angle with integer arithmetic before converting to float: score 100 gives
     * 0 degrees and score 0 gives -260. For score 74, -260 * 26 = -6760, and dividing by 100
     * truncates to -67, so the pointer turns to -67 degrees. Equal scores leave the view
     * untouched.
     */
    public static void animateScoreRotation(View view, int oldScore, int score, int duration) {
        if (oldScore != score) {
            // Rotate 260 degrees
            float fromRotation = -260 * (100 - oldScore) / 100;
            float toRotation = -260 * (100 - score) / 100;
            rotateView(view, fromRotation, toRotation, duration);
        }
    }


    /**
     * Type 0 uses the anti-theft title with request code 126, and type 1 the financial protection
     * title with 124. Any other type keeps the empty title and 124. The request code goes to
     * ShowMemberHintClickListener on the positive button, and both types share the same message
     * text.
     */
    final void showOptimizeDialog(int type) {
        String title = "";
        int requestCode = 124;
        switch (type) {
            case 0:
                title = activity.getResources().getString(R.string.security_report_antilost_open_all_dlg_title);
                requestCode = 126;
                break;
            case 1:
                title = activity.getResources().getString(R.string.security_report_open_finacial_protection_dlg_title);
                break;
        }
        DialogUtil.createBuilder(activity)
                .setTitle(title)
                .setMessage(R.string.setting_financial_security_protection_guidetomember_desc)
                .setPositiveButton(R.string.security_report_antilost_open_all_detail,
                        new ShowMemberHintClickListener(this, requestCode))
                .setNegativeButton(R.string.security_report_antilost_open_all_cancel,
                        new NoOpDialogClickListener(this))
                .show();
    }

    /**
     * Starts a new report. It clears the first-open flag, resets every section to hidden, asks the
     * model to refresh and writes opening event 201 with the app's files directory path.
     * resetViews calls cancelRefresh on the model before refresh is called here.
     */
    private void startReport() {
        antilostFirstOpen = false;
        resetViews();

        securityStatus.refresh();

        statLogPending = true;
        LogWriter.write(201,"", getContext().getFilesDir().getPath());
    }

    /**
     * Returns the panel to its pre-scan look: preparing title, pointer animation cleared, all
     * detail parts collapsed and every section header INVISIBLE, so onStateChanged can fade each
     * one in. The mobile-payment header is touched only when it was bound.
     */
    private void resetViews() {
        titleText.setText(R.string.security_report_preparing);
        clockPointer.clearAnimation();
        hideSubParts();
        securityStatus.cancelRefresh();
        // Where FileSizeFormatter.supportsAnimationCancel is true, the existing animations are
        // cancelled and any exception from cancel is ignored. Otherwise each slot gets a fresh 500
        // ms fade-in, the same as onCreate builds.
        if(FileSizeFormatter.supportsAnimationCancel()){
            for(int i = 0; i < animations.length; i++){
                try{
                    animations[i].cancel();
                }catch(Exception e){

                }
            }
        }else{
            for(int i = 0; i < animations.length; i++){
                animations[i] = new AlphaAnimation(0.0f, 1.0f);
                animations[i].setDuration(500);
            }
        }

        antiVirusLayout.setVisibility(View.INVISIBLE);
        antiVirusLayout.clearAnimation();
        timeProtectionLayout.setVisibility(View.INVISIBLE);
        timeProtectionLayout.clearAnimation();
        secretBoxLayout.setVisibility(View.INVISIBLE);
        secretBoxLayout.clearAnimation();
        backupListLayout.setVisibility(View.INVISIBLE);
        backupListLayout.clearAnimation();
        systemPerformanceLayout.setVisibility(View.INVISIBLE);
        systemPerformanceLayout.clearAnimation();
        if (hasMobilePayment) {
            mobilePaymentLayout.setVisibility(View.INVISIBLE);
            mobilePaymentLayout.clearAnimation();
        }
        antilostLayout.setVisibility(View.INVISIBLE);
        antilostLayout.clearAnimation();

        // Runs after the headers are made INVISIBLE, so the rule that hides the secret-box section
        // overrides the reset.
        if(SecurityReportModel.isAutoScanEnabled(activity) && FileSizeFormatter.getPackageInfo(activity, "com.jallaren.ps") != null){
            secretBoxLayout.setVisibility(View.GONE);
            secretBoxSubPart.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the issue count from countIssues, or the no-problem text when the count is zero. The
     * string goes through Html.fromHtml, so the resource text may carry HTML markup.
     */
    final void refreshSummary() {
        int count = countIssues();
        String str;
        if (count > 0) {
            str = activity.getString(R.string.security_report_done, count);
        } else {
            str = activity.getString(R.string.security_report_done_no_problem);
        }
        summaryText.setVisibility(View.VISIBLE);
        summaryText.setText(Html.fromHtml(str));
        titleText.setText(R.string.security_report_done_title);
    }

    /**
     * Accepts a run only when more than 10,000 ms have passed since lastOptimizeTime. It then
     * shows the progress dialog with an empty message and runs optimizeRunnable on a new thread;
     * otherwise it shows the no_need_optimize toast. This method does not update lastOptimizeTime.
     */
    final void startOptimize() {
        if (System.currentTimeMillis() - lastOptimizeTime > 10000) {
            progressDialog.setMessage("");
            progressDialog.show();
            new Thread(optimizeRunnable).start();
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.no_need_optimize, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes the activity to BackupFacade.abortBackup; nothing else runs here.
     */
    final void openSecurityScanner() {
        BackupFacade.abortBackup(activity);
    }

    /**
     * Shows the progress dialog with the wait text, sets cleaning so refreshAfterUpdate skips its
     * work, then starts ScanResultRunnable on a new thread.
     */
    final void startCleanup() {
        progressDialog.show();
        progressDialog.setMessage(activity.getString(R.string.text_process_wait));
        cleaning = true;
        new Thread(new ScanResultRunnable(this)).start();
    }

    /**
     * Type 0 selects the anti-theft title and request code 126 in showOptimizeDialog.
     */
    final void showAntilostOpenAllDialog() {
        showOptimizeDialog(0);
    }

    /**
     * Counts problem areas rather than single problems, so the result lies between 0 and 7. There
     * is one each for the antivirus group and the protection group. Mobile payment, memory, the
     * secret box, scanning or sign-in, and anti-theft add one each as well. Mobile payment and the
     * missing-user case count here but do not lower computeScore.
     */
    private int countIssues() {
        int virusCount = 0;
        int securityProblemCount = 0;
        if (SecurityReportModel.hasInstalledApps() ||
                SecurityReportModel.hasRiskApps() ||
                SecurityReportModel.hasPrivacyApps() ||
                !securityStatus.hasUpdateTime() ||
                securityStatus.isVirusDbOutdated()) {
            virusCount ++;
        }

        // The protection group adds at most one. Any of the three basic protections being off
        // counts under virusCount. With all three on, a member counts only when financial
        // protection is off, and a non-member counts only while the real-time hint has not been
        // ignored.
        if (!securityStatus.isRealTimeProtected() ||
                !securityStatus.isWebBlockEnabled() ||
                !securityStatus.isAccountProtected()) {
            virusCount ++;
        } else if (securityStatus.isFinancialProtected() && MembershipUtil.isMember(activity)) {
            // fully protected member
        } else if (MembershipUtil.isMember(activity)) {
            securityProblemCount ++;
        } else {
            // Count only if the user hasn't ignored it
            if (prefs.getBoolean( SecurityReportPref.security_report_realtime_protection_hint, true)) {
                securityProblemCount ++;
            }
        }

        if (hasMobilePayment && !mobilePaymentInstalled) {
            securityProblemCount ++;
        }

        if (!securityStatus.isMemorySafe()) {
            securityProblemCount ++;
        }

        if (!SecurityReportModel.isAutoScanEnabled(activity) && !securityStatus.isPsInstalled()) {
            securityProblemCount ++;
        }

        // A missing user counts here even when no scan is needed, which matches the first branch
        // of refreshBackup.
        if (securityStatus.needsScan() || MembershipUtil.isUserEmpty(activity.getApplicationContext())) {
            securityProblemCount ++;
        }

        // Monitoring off counts for everyone. With monitoring on, only a non-member whose
        // anti-theft hint is still enabled counts.
        if (!securityStatus.isMonitorRunning()) {
            securityProblemCount ++;
        } else if (!MembershipUtil.isMember(getContext())){
            boolean show= prefs.getBoolean( SecurityReportPref.security_report_anti_lost_hint, true);
            if (show) {
                securityProblemCount++;
            }
        }

        return virusCount+securityProblemCount;
    }

    /**
     * Persists the two threat flags first, then fills the antivirus section. The condition follows
     * a fixed precedence: threats found, then no update time, then an outdated virus database all
     * give red. Privacy apps alone give yellow, and anything else gives green.
     */
    final void refreshAntivirusState() {
        if (SecurityReportModel.hasRiskApps() || SecurityReportModel.hasInstalledApps()) {
            prefs.putBoolean(SecurityReportPref.security_report_has_virus, true);
        } else {
            prefs.putBoolean(
                    SecurityReportPref.security_report_has_virus, false);
        }
        if (SecurityReportModel.hasPrivacyApps()) {
            prefs.putBoolean(SecurityReportPref.security_report_has_risk, true);
        } else {
            prefs.putBoolean(
                    SecurityReportPref.security_report_has_risk, false);
        }

        ImageView icon = (ImageView) activity.findViewById(R.id.antivirus_icon);
        ImageView bar = (ImageView) activity.findViewById(R.id.antivirus_level_bar);
        TextView conditionText = (TextView) activity
                .findViewById(R.id.anti_virus_conditon);

        if (SecurityReportModel.hasRiskApps() || SecurityReportModel.hasInstalledApps()) {
            conditionText
                    .setText(R.string.security_report_antivirus_state_bad_hasthreats);
            icon.getDrawable().setLevel(0);
            bar.setBackgroundResource(R.drawable.security_report_level_red);
        } else {
            if (!securityStatus.hasUpdateTime()) {
                conditionText
                        .setText(R.string.security_report_antiviurs_state_bad_never_scan);
                icon.getDrawable().setLevel(0);
                bar.setBackgroundResource(R.drawable.security_report_level_red);
            } else {
                if (securityStatus.isVirusDbOutdated()) {
                    conditionText
                            .setText(R.string.security_report_antivirus_state_bad_dbexpire);
                    icon.getDrawable().setLevel(0);
                    bar.setBackgroundResource(R.drawable.security_report_level_red);
                } else {
                    if (SecurityReportModel.hasPrivacyApps()) {
                        conditionText
                                .setText(R.string.security_report_antivirus_state_medium);
                        icon.getDrawable().setLevel(1);
                        bar.setBackgroundResource(R.drawable.security_report_level_yellow);
                    } else {
                        conditionText
                                .setText(R.string.security_report_antivirus_state_good);
                        icon.getDrawable().setLevel(2);
                        bar.setBackgroundResource(R.drawable.security_report_level_green);
                    }
                }
            }
        }

        // Update last scan time
        TextView scanStateText =
                (TextView) activity.findViewById(R.id.security_scan_state);
        // -1 means the model has no time, 0 means today, and any other value is shown as a number
        // of days.
        int lastScanDays = securityStatus.getUpdateAgeDays();
        if (lastScanDays == -1) {
            scanStateText.setText(R.string.security_report_never_scan_text);
        }
        else if (lastScanDays == 0) {
            scanStateText.setText(R.string.security_report_last_scan_today_text);
        }
        else {
            scanStateText.setText(activity.getString(R.string.security_report_last_scan_text,
                    lastScanDays));
        }

        // Virus db update state and button
        TextView dbStateText =
                (TextView) activity.findViewById(R.id.security_virus_db_state);
        // The update button is visible only while the database is outdated.
        if (!securityStatus.isVirusDbOutdated()) {
            dbStateText.setText(activity.getString(R.string.security_report_virsu_db_newest_text,
                    securityStatus.getVirusDbDate()));
            updateVirusDbButton.setVisibility(View.GONE);
        } else {
            String dbDateText = activity.getString(R.string.security_report_virsu_db_expire_text,
                    securityStatus.getVirusDbDate());
            // Colorize the db date string
            SpannableStringBuilder builder = new SpannableStringBuilder(dbDateText);
            // The red span starts 12 characters after the first colon, or at index 11 when the
            // text has no colon. It ends one character before the end, so the last character keeps
            // its normal colour.
            int colonIndex = dbDateText.indexOf(':');
            int startIndex = colonIndex + 11 + 1;
            int endIndex = dbDateText.length() - 1;
            int color = activity.getResources().getColor(R.color.security_report_red);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            builder.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dbStateText.setText(builder);
            updateVirusDbButton.setVisibility(View.VISIBLE);
        }

        // Threats
        View threatsItem = activity.findViewById(R.id.security_report_threats_item);
        // With no threat of any kind the threats item is hidden and the method returns, so the
        // dangerous, caution and virus items keep the visibility they already had.
        if (SecurityReportModel.hasInstalledApps() || SecurityReportModel.hasRiskApps() ||
                SecurityReportModel.hasPrivacyApps()) {
            threatsItem.setVisibility(View.VISIBLE);
        } else {
            threatsItem.setVisibility(View.GONE);
            // Quit early if there's no threat
            return;
        }

        // Dangerous items
        View dangerousItem = activity.findViewById(R.id.security_report_dangerous_item);
        if (SecurityReportModel.hasInstalledApps() || SecurityReportModel.hasRiskApps()) {
            dangerousItem.setVisibility(View.VISIBLE);
        } else {
            dangerousItem.setVisibility(View.GONE);
        }

        // Caution items
        View cautionItem = activity.findViewById(R.id.security_report_caution_item);

        // Virus items
        View virusItem = activity.findViewById(R.id.security_report_virus_item);
        View dangersousAppItem = activity.findViewById(R.id.security_report_dangersous_app_item);
        // Lists up to three names, installed apps first and then risk apps, prefixed with the
        // total count. Example: one installed app A and five risk apps B to F give count 6 and
        // showCount 3. The first loop appends "A, " and leaves i at 1; the second appends B and C
        // and stops at i = 2. The prefix then gives "(6): A, B, C".
        if (SecurityReportModel.hasInstalledApps() || SecurityReportModel.hasRiskApps()) {
            virusItem.setVisibility(View.VISIBLE);
            EllipsizeTextView virusDetailView =
                    (EllipsizeTextView) activity.findViewById(R.id.security_report_virus_item_detail);
            List<AppScanResult> installedApps = null;
            int count = 0;
            if (SecurityReportModel.hasInstalledApps()) {
                installedApps = SecurityReportModel.getInstalledApps();
                count += installedApps.size();
            }
            List<AppScanResult> riskApps = null;
            if (SecurityReportModel.hasRiskApps()) {
                riskApps = SecurityReportModel.getRiskApps();
                count += riskApps.size();
            }

            // How many to actually show
            int showCount = count > 3 ? 3 : count;

            StringBuilder sb = new StringBuilder();
            // The first part goes first
            int i = 0;
            if (installedApps != null) {
                for (AppScanResult app : installedApps) {
                    String alias = app.getApkKey();
                    sb.append(alias);
                    // Concatenate the next name only if it exists
                    if (i == showCount -1)
                        break;
                    sb.append(", ");
                    i++;
                }
            }
            // The risk loop runs only if the installed loop ended before the last shown slot. When
            // installed apps alone fill all three slots, risk apps are counted but not named.
            if (i < showCount -1 && riskApps != null) {
                for (AppScanResult app : riskApps) {
                    String alias = app.getApkKey();
                    sb.append(alias);
                    // Concatenate the next name only if it exists
                    if (i == showCount -1)
                        break;
                    sb.append(", ");
                    i++;
                }
            }
            // The three inserts go in at index 0 in reverse order, so the text reads "(" then the
            // count, then "): " and then the names.
            sb.insert(0, "): ");
            sb.insert(0, count);
            sb.insert(0, "(");
            virusDetailView.resetText();
            virusDetailView.setText(sb.toString());
            dangersousAppItem.setVisibility(View.GONE);
        }

        // Caution apps
        if (SecurityReportModel.hasPrivacyApps()) {
            cautionItem.setVisibility(View.VISIBLE);

            // The text
            EllipsizeTextView cationDetailView =
                    (EllipsizeTextView) activity.findViewById(R.id.security_report_caution_app_detail);
            // Privacy apps are named by alias, while the virus list above uses apk keys. At most
            // three names are shown, each followed by a comma except the last, after the full
            // count in parentheses.
            List<AppScanResult> privacyApps = SecurityReportModel.getPrivacyApps();
            int count = privacyApps.size();
            int showCount = count > 3 ? 3 : count;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < showCount; i ++) {
                String name = privacyApps.get(i).getAlias();
                sb.append(name);
                // Concatenate the next name only if it exists
                if (i != showCount-1)
                    sb.append(", ");
            }
            sb.insert(0, "): ");
            sb.insert(0, privacyApps.size());
            sb.insert(0, "(");
            cationDetailView.resetText();
            cationDetailView.setText(sb.toString());
        } else {
            cautionItem.setVisibility(View.GONE);
        }

    }

    /**
     * Expanding refreshes the antivirus section and then animates the pointer to getScore, which
     * also persists the score.
     */
    private void toggleAntivirus() {
        if (antiVirusSubPart.getVisibility() == View.VISIBLE) {
            antiVirusSubPart.setVisibility(View.GONE);
            antiVirusExpansion.setImageResource(R.drawable.security_report_part_pack_up);
        } else {
            antiVirusSubPart.setVisibility(View.VISIBLE);
            antiVirusExpansion.setImageResource(R.drawable.security_report_part_pull_down);

            refreshAntivirusState();
            animateClockPointer(displayScore, getScore(), 800);
            LogUtil.log(LogEvents.ANTIVIRUS_EXPANDED);
            ActivityHolder.showMessage(context, "2601");
        }
    }

    /**
     * Sets only the header condition, icon and bar. For members, green needs all four protections.
     * Otherwise real-time protection plus web blocking gives yellow and anything less gives red.
     * The two inner checks are exact opposites, so exactly one of them applies.
     */
    final void refreshTimeProtection() {
        ImageView icon = (ImageView) activity.findViewById(R.id.time_protection_icon);
        ImageView bar = (ImageView) activity.findViewById(R.id.time_protection_bar);
        if (MembershipUtil.isMember(getContext())) {
            if (securityStatus.isRealTimeProtected() &&
                    PrefsAccessor.getBoolean(context, MainPref.IsRunWebBlock ) &&
                    FlagSettings.getFlag(context,ProtectionPref.account_protection) &&
                    FlagSettings.getFlag(context,ProtectionPref.financial_security_protection)) {
                timeProtectionCondition.setText(R.string.security_report_time_Protection_Conditon_on);
                icon.getDrawable().setLevel(2);
                bar.setBackgroundResource(R.drawable.security_report_level_green);
            } else {
                if (securityStatus.isRealTimeProtected() &&
                        PrefsAccessor.getBoolean(context, MainPref.IsRunWebBlock )) {
                    timeProtectionCondition.setText(R.string.security_report_time_Protection_Conditon);
                    icon.getDrawable().setLevel(1);
                    bar.setBackgroundResource(R.drawable.security_report_level_yellow);
                }
                if (!securityStatus.isRealTimeProtected() ||
                        !PrefsAccessor.getBoolean(context, MainPref.IsRunWebBlock)) {
                    timeProtectionCondition.setText(R.string.security_report_time_Protection_Conditon_off);
                    icon.getDrawable().setLevel(0);
                    bar.setBackgroundResource(R.drawable.security_report_level_red);
                }

            }
        } else {
            // For non-members financial protection is not required, but green also needs the
            // real-time hint to have been ignored. While the hint is on, full basic protection
            // still shows yellow.
            boolean hint = prefs.getBoolean( SecurityReportPref.security_report_realtime_protection_hint, true);

            if (securityStatus.isRealTimeProtected() &&
                    PrefsAccessor.getBoolean(context, MainPref.IsRunWebBlock) &&
                    FlagSettings.getFlag(context, ProtectionPref.account_protection) &&
                    !hint) {
                timeProtectionCondition.setText(R.string.security_report_time_Protection_Conditon_on);
                icon.getDrawable().setLevel(2);
                bar.setBackgroundResource(R.drawable.security_report_level_green);
            } else {
                if (securityStatus.isRealTimeProtected() &&
                        PrefsAccessor.getBoolean(context, MainPref.IsRunWebBlock)) {
                    timeProtectionCondition.setText(R.string.security_report_time_Protection_Conditon);
                    icon.getDrawable().setLevel(1);
                    bar.setBackgroundResource(R.drawable.security_report_level_yellow);
                }
                if (!securityStatus.isRealTimeProtected() ||
                        !PrefsAccessor.getBoolean(context, MainPref.IsRunWebBlock)) {
                    timeProtectionCondition.setText(R.string.security_report_time_Protection_Conditon_off);
                    icon.getDrawable().setLevel(0);
                    bar.setBackgroundResource(R.drawable.security_report_level_red);
                }
            }
        }
    }

    /**
     * Refreshes the header, then fills the protection details. Members with all four protections
     * see only the all-open text; other members see all four rows, with a check box on each
     * protection that is off. Non-members get the financial hint panel while the real-time hint is
     * on. They then see either a short status with the proposal or the three basic rows without
     * the commerce row.
     */
    final void refreshProtectionItems() {
        refreshTimeProtection();
        TextView  realtimeAllOpen = (TextView) activity.findViewById(R.id.security_report_realtime_prot_all_open);

        RelativeLayout commerceLayout = (RelativeLayout) activity.findViewById(R.id.commerce_bodyguard_relativeLayout);
        ImageView commerceLine = (ImageView) activity.findViewById(R.id.commerce_bodyguard_line);

        TextView proposal = (TextView) activity.findViewById(R.id.proposal);
        LinearLayout timeMonitoringDisjunctor = (LinearLayout) activity.findViewById(R.id.time_monitoring_disjunctor);
        if (MembershipUtil.isMember(getContext())) {
            if (securityStatus.isRealTimeProtected() &&
                    PrefsAccessor.getBoolean(context, MainPref.IsRunWebBlock ) &&
                    FlagSettings.getFlag(context,ProtectionPref.account_protection) &&
                    FlagSettings.getFlag(context,ProtectionPref.financial_security_protection)) {
                realtimeAllOpen.setVisibility(View.VISIBLE);
                timeProtectionOff.setVisibility(View.GONE);
                timeMonitoringDisjunctor.setVisibility(View.GONE);
                proposal.setVisibility(View.GONE);
            } else {
                // Each row shows the on text with its check box hidden, or the off text with an
                // unchecked box. The check boxes' listeners are attached in bindViews.
                timeProtectionOff.setVisibility(View.VISIBLE);
                realtimeAllOpen.setVisibility(View.GONE);
                finacialOpenHintPanel.setVisibility(View.GONE);
                proposal.setVisibility(View.GONE);
                timeMonitoringDisjunctor.setVisibility(View.VISIBLE);

                timeMonitoringText.setVisibility(View.VISIBLE);
                protectionInternetText.setVisibility(View.VISIBLE);
                accountSafeText.setVisibility(View.VISIBLE);
                commerceBodyguardText.setVisibility(View.VISIBLE);
                commerceLayout.setVisibility(View.VISIBLE);

                openPositionText.setText(R.string.security_report_foundation_status);
                if (securityStatus.isRealTimeProtected()) {
                    timeMonitoringCheck.setVisibility(View.GONE);
                    timeMonitoringText.setText(R.string.security_report_time_Monitoring_on);
                } else {
                    timeMonitoringCheck.setVisibility(View.VISIBLE);
                    timeMonitoringCheck.setChecked(false);
                    timeMonitoringText.setText(R.string.security_report_time_Monitoring_off);
                }
                if (PrefsAccessor.getBoolean(context, MainPref.IsRunWebBlock)) {
                    protectionInternetCheck.setVisibility(View.GONE);
                    protectionInternetText.setText(R.string.security_report_protection_Internet_on);
                } else {
                    protectionInternetCheck.setVisibility(View.VISIBLE);
                    protectionInternetCheck.setChecked(false);
                    protectionInternetText.setText(R.string.security_report_protection_Internet_off);
                }
                if (FlagSettings.getFlag(context, ProtectionPref.account_protection)){
                    accountSafeCheck.setVisibility(View.GONE);
                    accountSafeText.setText(R.string.security_report_account_Safe_on);
                } else {
                    accountSafeCheck.setVisibility(View.VISIBLE);
                    accountSafeCheck.setChecked(false);
                    accountSafeText.setText(R.string.security_report_account_Safe_off);
                }
                if(securityStatus.isFinancialProtected()){
                    commerceBodyguardText.setVisibility(View.VISIBLE);
                    commerceBodyguardCheck.setVisibility(View.GONE);
                    commerceBodyguardText.setText(R.string.security_report_commerce_Bodyguard_on);
                } else {
                    commerceBodyguardText.setVisibility(View.VISIBLE);
                    commerceBodyguardCheck.setVisibility(View.VISIBLE);
                    commerceBodyguardCheck.setChecked(false);
                    commerceBodyguardText.setText(R.string.security_report_commerce_Bodyguard_off);
                }
            }
        } else {
            // While this hint is on, the same counter rule as in refreshAntilost decides whether
            // its ignore link is shown.
            boolean realtimeHint = prefs.getBoolean( SecurityReportPref.security_report_realtime_protection_hint, true);
             if (realtimeHint) {
                finacialOpenHintPanel.setVisibility(View.VISIBLE);

                TextView ignoreHint = (TextView) activity.findViewById(R.id.ignore_realtime_protection_hint);
                if (memberHintCount > 3) {
                    ignoreHint.setVisibility(View.VISIBLE);
                } else {
                    ignoreHint.setVisibility(View.GONE);
                }
             } else {
                finacialOpenHintPanel.setVisibility(View.GONE);
             }

            timeProtectionOff.setVisibility(View.VISIBLE);

            // With the three basic protections on, a non-member sees only the status text and the
            // proposal; every row and check box is hidden.
            if (securityStatus.isRealTimeProtected() &&
                    PrefsAccessor.getBoolean(context, MainPref.IsRunWebBlock) &&
                    FlagSettings.getFlag(context, ProtectionPref.account_protection)) {
                openPositionText
                        .setText(R.string.security_report_protection_member_state_on);
                commerceBodyguardCheck.setVisibility(View.GONE);
                commerceBodyguardText.setVisibility(View.GONE);
                timeMonitoringCheck.setVisibility(View.GONE);
                timeMonitoringText.setVisibility(View.GONE);

                protectionInternetCheck.setVisibility(View.GONE);
                protectionInternetText.setVisibility(View.GONE);
                accountSafeCheck.setVisibility(View.GONE);
                accountSafeText.setVisibility(View.GONE);
                timeMonitoringDisjunctor.setVisibility(View.GONE);

                realtimeAllOpen.setVisibility(View.GONE);
                proposal.setVisibility(View.VISIBLE);
            } else {
                commerceBodyguardCheck.setVisibility(View.GONE);
                realtimeAllOpen.setVisibility(View.GONE);
                commerceBodyguardText.setVisibility(View.GONE);
                timeMonitoringText.setVisibility(View.VISIBLE);
                protectionInternetText.setVisibility(View.VISIBLE);
                accountSafeText.setVisibility(View.VISIBLE);

                timeMonitoringDisjunctor.setVisibility(View.VISIBLE);
                proposal.setVisibility(View.VISIBLE);

                openPositionText
                        .setText(R.string.security_report_foundation_status);

                // Non-members never see the commerce row or its divider in this branch.
                commerceLayout.setVisibility(View.GONE);
                commerceLine.setVisibility(View.GONE);

                if (securityStatus.isRealTimeProtected()) {
                    timeMonitoringCheck.setVisibility(View.GONE);
                    timeMonitoringText.setText(R.string.security_report_time_Monitoring_on);
                } else {
                    timeMonitoringCheck.setVisibility(View.VISIBLE);
                    timeMonitoringCheck.setChecked(false);
                    timeMonitoringText.setText(R.string.security_report_time_Monitoring_off);
                }
                if (PrefsAccessor.getBoolean(context, MainPref.IsRunWebBlock)) {
                    protectionInternetCheck.setVisibility(View.GONE);
                    protectionInternetText.setText(R.string.security_report_protection_Internet_on);
                } else {
                    protectionInternetCheck.setVisibility(View.VISIBLE);
                    protectionInternetCheck.setChecked(false);
                    protectionInternetText.setText(R.string.security_report_protection_Internet_off);
                }
                if (FlagSettings.getFlag(context, ProtectionPref.account_protection)) {
                    accountSafeCheck.setVisibility(View.GONE);
                    accountSafeText.setText(R.string.security_report_account_Safe_on);
                } else {
                    accountSafeCheck.setVisibility(View.VISIBLE);
                    accountSafeCheck.setChecked(false);
                    accountSafeText.setText(R.string.security_report_account_Safe_off);
                }
            }
        }
    }

    /**
     * Expanding refreshes the details and the summary, then animates the pointer to the persisted
     * score. The expand is logged with the hint counter.
     */
    private void toggleTimeProtection() {

        if (timeProtectionSubPart.getVisibility() == View.GONE) {
            timeProtectionSubPart.setVisibility(View.VISIBLE);
            timeProtectionArrow.setImageResource(R.drawable.security_report_part_pull_down);

            refreshProtectionItems();
            refreshSummary();
            animateClockPointer(displayScore, getScore(), 800);

            LogUtil.log(LogEvents.TIME_PROTECTION_EXPANDED, String.valueOf(memberHintCount));
            ActivityHolder.showMessage(context, "2604",String.valueOf(memberHintCount));
        } else {
            timeProtectionSubPart.setVisibility(View.GONE);
            timeProtectionArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
        }
    }

    /**
     * Colour depends only on isMemorySafe: level 2 green when safe, level 1 yellow otherwise, and
     * never red. The four figures are passed straight from the model as format arguments.
     */
    final void refreshSystemPerformance() {
        ImageView icon = (ImageView) activity.findViewById(R.id.system_performance_icon);
        ImageView bar = (ImageView) activity.findViewById(R.id.system_performance_bar);
        TextView conditionText = (TextView) activity
                .findViewById(R.id.system_performance_conditon);

        TextView availableMemory = (TextView) activity
                .findViewById(R.id.available_memory);

        TextView runningPrograms = (TextView) activity
                .findViewById(R.id.running_programs);

        TextView bootStartPrograms = (TextView) activity
                .findViewById(R.id.boot_start_programs);

        TextView alreadySetup = (TextView) activity
                .findViewById(R.id.already_setup);

        if (securityStatus.isMemorySafe()) {
            conditionText.setText(R.string.security_report_Memory_enough);
            icon.getDrawable().setLevel(2);
            bar.setBackgroundResource(R.drawable.security_report_level_green);
        } else {
            conditionText.setText(R.string.security_report_insufficient_memory);
            icon.getDrawable().setLevel(1);
            bar.setBackgroundResource(R.drawable.security_report_level_yellow);
        }
        availableMemory.setText(activity.getString(R.string.security_report_bootStart_programs,
                securityStatus.getMemoryPercent()));

        runningPrograms.setText(activity.getString(R.string.security_report_running_programs,
                securityStatus.getScanItemCount()));

        bootStartPrograms.setText(activity.getString(R.string.security_report_boot_startPrograms,
                securityStatus.getBootAppCount()));

        alreadySetup.setText(activity.getString(R.string.security_report_already_setup,
                securityStatus.getUserAppCount()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
    }

    /**
     * super.onHostDestroy runs inside the lock, before the receiver is removed and the model
     * stopped. The pending-log check runs after the lock is released.
     */
    @Override
    protected void onHostDestroy() {
        // The shared static lock serialises this teardown step (unregistering the receiver and
        // stopping the model) with other code that holds the same lock.
        synchronized (lock) {

            super.onHostDestroy();

            activity.unregisterReceiver(updateReceiver);
            securityStatus.cancelRefresh();
            securityStatus.stop();
        }

        // A report that is still pending when the host is destroyed is closed with event 203, and
        // the flag is cleared so the event is not written again.
        if (statLogPending) {
            statLogPending = false;
            LogWriter.write(203,"",getContext().getFilesDir().getPath());
        }
    }

    /**
     * Handles one progress step from the model. A non-null message only replaces the summary text,
     * and the state is then ignored. Otherwise each state refreshes its section, starts a fade-in
     * from the animations array and makes the header visible; state 7 completes the report.
     */
    @Override
    public void onStateChanged(int state, String message) {
        int scanType = -1;
        // Callbacks that arrive after the model has stopped are dropped, so a scan finishing after
        // onHostDestroy cannot touch the views.
        if (securityStatus!=null && securityStatus.isStopped()) {
            return;
        }
        if (message != null) {
            summaryText.setText(message);
        }
        else {
            switch (state) {
                case -1: // scanning started
                    titleText.setText(R.string.security_report_ongoing);
                    // Moves from 100 to an unpersisted score over 5000 ms. computeScore(false)
                    // leaves the stored last score unchanged.
                    animateClockPointer(100, computeScore(false), 5000);
                    break;
                case 0: // antivirus checked
                    refreshAntivirusState();
                    scanType = 0;
                    animations[scanType].start();
                    antiVirusLayout.setVisibility(View.VISIBLE);
                    antiVirusLayout.setAnimation(animations[scanType]);
                    break;
                case 1: // protection checked
                    refreshProtectionItems();
                    scanType = 1;
                    animations[scanType].start();
                    timeProtectionLayout.setVisibility(View.VISIBLE);
                    timeProtectionLayout.setAnimation(animations[scanType]);
                    break;
                case 2: // performance checked
                    refreshSystemPerformance();
                    scanType = 2;
                    animations[scanType].start();
                    systemPerformanceLayout.setVisibility(View.VISIBLE);
                    systemPerformanceLayout.setAnimation(animations[scanType]);
                    break;
                case 3: // mobile payment checked
                    // Skipped entirely when the mobile-payment views were not bound, so that
                    // header stays as resetViews left it.
                    if (hasMobilePayment) {
                        refreshMobilePayment();
                        scanType = 3;
                        animations[scanType].start();
                        mobilePaymentLayout.setVisibility(View.VISIBLE);
                        mobilePaymentLayout.setAnimation(animations[scanType]);
                    }
                    break;
                case 4: // secret box checked
                    // The secret-box section stays hidden when auto scan is on and the
                    // com.jallaren.ps package is installed. The same rule appears in onCreate,
                    // resetViews and refreshAfterUpdate.
                    if(SecurityReportModel.isAutoScanEnabled(activity) && FileSizeFormatter.getPackageInfo(activity, "com.jallaren.ps") != null){
                        secretBoxLayout.setVisibility(View.GONE);
                    }else{
                        refreshSecretBox();
                        scanType = 3;
                        animations[scanType].start();
                        secretBoxLayout.setVisibility(View.VISIBLE);
                        secretBoxLayout.setAnimation(animations[scanType]);
                    }
                    break;

                case 5: // backup checked
                    refreshBackup();
                    scanType = 4;
                    animations[scanType].start();
                    backupListLayout.setVisibility(View.VISIBLE);
                    backupListLayout.setAnimation(animations[scanType]);
                    break;
                case 6: // antilost checked
                    refreshAntilost();
                    scanType = 5;
                    animations[scanType].start();
                    antilostLayout.setVisibility(View.VISIBLE);
                    antilostLayout.setAnimation(animations[scanType]);
                    break;

                case 7: // scanning finished
                    // The pointer is not animated here. It keeps the target set at state -1 until
                    // a toggle or refreshAfterUpdate moves it.
                    refreshSummary();
                    animateFullScore();

                    // The check time is stored before the score is logged. Since getScore
                    // persists, after state 7 both last_check_time and last_score are written for
                    // this run.
                    long now = System.currentTimeMillis();
                    prefs.putLong(
                            SecurityReportPref.security_report_last_check_time,
                            now);
                    // Log score first
                    int score = getScore();
                    // Monitor state for the log is "0" for monitoring off, "2" for a member with
                    // monitoring on and "1" for a non-member with monitoring on. The same five
                    // values go to LogEvents, LogUtil and ActivityHolder.
                    String monitorState;
                    if (!securityStatus.isMonitorRunning()) {
                        monitorState = "0";
                    } else if (MembershipUtil.isMember(activity)) {
                        monitorState = "2";
                    } else {
                        monitorState = "1";
                    }
                    LogEvents.record(LogEvents.REPORT_DONE,
                            String.valueOf(MembershipUtil.getUserType(activity)),
                            String.valueOf(score),
                            securityStatus.isVirusDbOutdated() ? "1" : "0",
                            securityStatus.isFinancialProtected() ? "1" : "0",
                            monitorState);
                    LogUtil.log(LogEvents.REPORT_DONE,
                            String.valueOf(MembershipUtil.getUserType(activity)),
                            String.valueOf(score),
                            securityStatus.isVirusDbOutdated() ? "1" : "0",
                            securityStatus.isFinancialProtected() ? "1" : "0",
                            monitorState);
                    ActivityHolder.showMessage(context, "2600",
                            String.valueOf(MembershipUtil.getUserType(activity)),
                            String.valueOf(score), securityStatus.isVirusDbOutdated()
                                    ? "1" : "0", securityStatus.isFinancialProtected() ? "1"
                                    : "0", monitorState);

                    // The pending flag pairs event 201 from startReport with exactly one closing
                    // event. It is 202 here on completion, or 203 in onHostDestroy or onPageLeft
                    // when the report is left unfinished.
                    if (statLogPending) {
                        LogWriter.write(202,"",getContext().getFilesDir().getPath());
                        statLogPending = false;
                    }
                    break;

            }
        }
    }

    /**
     * Must run before the other panel callbacks. It sets hasMobilePayment before bindViews, which
     * depends on it, then registers the update receiver and builds the model and the six fade-ins.
     * It also creates the non-cancelable spinner dialog that startOptimize and startCleanup show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(DeviceInfo.isNetworkReady(activity)){
            hasMobilePayment = true;
        }
        bindViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jallaren.antivirus.securityreport_update");
        // The receiver registered here is unregistered in onHostDestroy.
        activity.registerReceiver(updateReceiver, filter);

        securityStatus = new SecurityReportModel(this);

        systemPerformanceLayout.setOnClickListener(this);
        RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.backup_list);
        layout.setOnClickListener(this);
        timeProtectionLayout.setOnClickListener(this);
        antiVirusLayout.setOnClickListener(this);
        antilostLayout.setOnClickListener(this);
        backupListLayout.setOnClickListener(this);
        secretBoxLayout.setOnClickListener(this);
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int count = 6;

        animations = new AlphaAnimation[count];
        for(int i = 0; i < count; i++){
            animations[i] = new AlphaAnimation(0.0f, 1.0f);
            animations[i].setDuration(500);
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        if(SecurityReportModel.isAutoScanEnabled(activity) && FileSizeFormatter.getPackageInfo(activity, "com.jallaren.ps") != null){
            secretBoxLayout.setVisibility(View.GONE);
            secretBoxSubPart.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the dialog message to the UI thread, then sleeps the calling thread for 100 ms. A call
     * from the UI thread would block that thread for the pause.
     */
    protected void showMessage(String message) {
        activity.runOnUiThread(new DialogMessageRunnable(this, message));

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts at 100 and subtracts a fixed weight per problem. The largest weights sum to exactly
     * 100 (26, 8, 10, 8, 8, 6, 6, 6, 2, 6, 14), so the result stays between 0 and 100. persist
     * decides whether the result is written as security_report_last_score, which bindViews reads
     * to restore the full-score background.
     */
    int computeScore(boolean persist) {
        int score = 100;

        // Costs 26 for threats or no update time. Privacy apps and an outdated database are
        // deducted separately below, unlike countIssues, which groups them.
        if (SecurityReportModel.hasInstalledApps() ||
                SecurityReportModel.hasRiskApps() ||
                !securityStatus.hasUpdateTime()) {
            score -= 26;
        }

        if (SecurityReportModel.hasPrivacyApps()) {
            score -= 8;
        }

        if (securityStatus.isVirusDbOutdated()) {
            score -= 10;
        }

        if (!securityStatus.isRealTimeProtected()) {
            score -= 8;
        }

        if (!securityStatus.isWebBlockEnabled()) {
            score -= 8;
        }

        if (!securityStatus.isAccountProtected()) {
            score -= 6;
        }

        // Applies when the user is not a member or financial protection is off. Members lose 6;
        // non-members lose 6 only while the real-time hint is enabled. Example: a non-member with
        // every other check passing, monitoring on and both hints on scores 100 - 6 - 8 = 86.
        if (!securityStatus.isFinancialProtected() || !MembershipUtil.isMember(activity)) {
            if (MembershipUtil.isMember(activity)) {
                score -= 6;
            } else {
                // Hint the user only if it's not ignored
                boolean show = prefs.getBoolean(
                        SecurityReportPref.security_report_realtime_protection_hint,
                        true);
                if (show) {
                    score -= 6;
                }
            }
        }

        if (!securityStatus.isMemorySafe()) {
            score -= 6;
        }

        if (!SecurityReportModel.isAutoScanEnabled(activity) && !securityStatus.isPsInstalled()) {
            score -= 2;
        }

        if (securityStatus.needsScan()) {
            score -= 6;
        }

        // Monitoring off costs 14. With monitoring on, a non-member still loses 8 while the
        // anti-theft hint is enabled, and members lose nothing here.
        if (!securityStatus.isMonitorRunning()) {
            score -= 14;
        } else if (!MembershipUtil.isMember(getContext())) {
            boolean show = prefs.getBoolean(
                    SecurityReportPref.security_report_anti_lost_hint, true);
            if (show) {
                score -= 8;
            }
        }

        // update score
        if (persist) {
            prefs.putInt(SecurityReportPref.security_report_last_score, score);
        }

        return score;
    }

    /**
     * Each header click collapses every other detail part and resets its arrow, then calls that
     * section's toggle. The clicked section's own part is left as it was, so its toggle sees the
     * real state and a second click collapses it.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
        case R.id.time_Protection:
            backupListSubPart.setVisibility(View.GONE);
            antilostSubPart.setVisibility(View.GONE);
            secretBoxSubPart.setVisibility(View.GONE);
            antiVirusSubPart.setVisibility(View.GONE);
            systemPerformanceSubPart.setVisibility(View.GONE);
            if (hasMobilePayment) {
                mobilePaymentSubPart.setVisibility(View.GONE);
                mobilePaymentArrow.setImageResource(R.drawable.security_report_part_pack_up);
            }
            antiVirusExpansion
                    .setImageResource(R.drawable.security_report_part_pack_up);
            systemPerformanceArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
            backupListArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
            antilostExpansion.setImageResource(R.drawable.security_report_part_pack_up);
            secretBoxArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
            toggleTimeProtection();
            break;
        case R.id.anti_virus:
            timeProtectionSubPart.setVisibility(View.GONE);
            systemPerformanceSubPart.setVisibility(View.GONE);
            backupListSubPart.setVisibility(View.GONE);
            secretBoxSubPart.setVisibility(View.GONE);
            antilostSubPart.setVisibility(View.GONE);
            if (hasMobilePayment) {
                mobilePaymentSubPart.setVisibility(View.GONE);
                mobilePaymentArrow.setImageResource(R.drawable.security_report_part_pack_up);
            }
            timeProtectionArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
            systemPerformanceArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
            backupListArrow
            .setImageResource(R.drawable.security_report_part_pack_up);
            secretBoxArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
            antilostExpansion.setImageResource(R.drawable.security_report_part_pack_up);
            toggleAntivirus();
            break;
        case R.id.system_performance:
            timeProtectionSubPart.setVisibility(View.GONE);
            secretBoxSubPart.setVisibility(View.GONE);
            backupListSubPart.setVisibility(View.GONE);
            antilostSubPart.setVisibility(View.GONE);
            antiVirusSubPart.setVisibility(View.GONE);

            if (hasMobilePayment) {
                mobilePaymentSubPart.setVisibility(View.GONE);
                mobilePaymentArrow.setImageResource(R.drawable.security_report_part_pack_up);
            }
            antiVirusExpansion
                    .setImageResource(R.drawable.security_report_part_pack_up);
            timeProtectionArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
            backupListArrow
            .setImageResource(R.drawable.security_report_part_pack_up);
            antilostExpansion.setImageResource(R.drawable.security_report_part_pack_up);
            secretBoxArrow
            .setImageResource(R.drawable.security_report_part_pack_up);
            toggleSystemPerformance();
            break;
        // This case does not check hasMobilePayment, because the mobile-payment header gets this
        // listener only when that flag is set.
        case R.id.mobile_payment:
            timeProtectionSubPart.setVisibility(View.GONE);
            secretBoxSubPart.setVisibility(View.GONE);
            backupListSubPart.setVisibility(View.GONE);
            antilostSubPart.setVisibility(View.GONE);
            antiVirusSubPart.setVisibility(View.GONE);
            systemPerformanceSubPart.setVisibility(View.GONE);
            antiVirusExpansion.setImageResource(R.drawable.security_report_part_pack_up);
            systemPerformanceArrow
            .setImageResource(R.drawable.security_report_part_pack_up);
            timeProtectionArrow.setImageResource(R.drawable.security_report_part_pack_up);
            backupListArrow
            .setImageResource(R.drawable.security_report_part_pack_up);
            antilostExpansion.setImageResource(R.drawable.security_report_part_pack_up);
            secretBoxArrow.setImageResource(R.drawable.security_report_part_pack_up);
            toggleMobilePayment();
            break;
        case R.id.secret_box_state:
            timeProtectionSubPart.setVisibility(View.GONE);
            systemPerformanceSubPart.setVisibility(View.GONE);
            backupListSubPart.setVisibility(View.GONE);
            antilostSubPart.setVisibility(View.GONE);
            antiVirusSubPart.setVisibility(View.GONE);
            if (hasMobilePayment) {
                mobilePaymentSubPart.setVisibility(View.GONE);
                mobilePaymentArrow.setImageResource(R.drawable.security_report_part_pack_up);
            }
            antiVirusExpansion
                    .setImageResource(R.drawable.security_report_part_pack_up);
            timeProtectionArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
            backupListArrow
            .setImageResource(R.drawable.security_report_part_pack_up);
            antilostExpansion.setImageResource(R.drawable.security_report_part_pack_up);
            systemPerformanceArrow
            .setImageResource(R.drawable.security_report_part_pack_up);
            toggleSecretBox();
            break;
        case R.id.backup_list:
            timeProtectionSubPart.setVisibility(View.GONE);
            systemPerformanceSubPart.setVisibility(View.GONE);
            antilostSubPart.setVisibility(View.GONE);
            antiVirusSubPart.setVisibility(View.GONE);
            secretBoxSubPart.setVisibility(View.GONE);
            if (hasMobilePayment) {
                mobilePaymentSubPart.setVisibility(View.GONE);
                mobilePaymentArrow.setImageResource(R.drawable.security_report_part_pack_up);
            }
            secretBoxArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
            antiVirusExpansion
                    .setImageResource(R.drawable.security_report_part_pack_up);
            timeProtectionArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
            systemPerformanceArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
            antilostExpansion.setImageResource(R.drawable.security_report_part_pack_up);
            toggleBackupList();
            break;
        case R.id.antilost:
            timeProtectionSubPart.setVisibility(View.GONE);
            systemPerformanceSubPart.setVisibility(View.GONE);
            backupListSubPart.setVisibility(View.GONE);
            antiVirusSubPart.setVisibility(View.GONE);
            secretBoxSubPart.setVisibility(View.GONE);
            if (hasMobilePayment) {
                mobilePaymentSubPart.setVisibility(View.GONE);
                mobilePaymentArrow.setImageResource(R.drawable.security_report_part_pack_up);
            }
            secretBoxArrow.setImageResource(R.drawable.security_report_part_pack_up);
            antiVirusExpansion
                    .setImageResource(R.drawable.security_report_part_pack_up);
            timeProtectionArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
            systemPerformanceArrow
                    .setImageResource(R.drawable.security_report_part_pack_up);
            backupListArrow
            .setImageResource(R.drawable.security_report_part_pack_up);
            toggleAntilost();
            break;
        }
    }

    /**
     * Fades goodBackground out when the score drops from 100 and in when it reaches 100, flipping
     * fullScore each time. If the score stays on the same side of 100, nothing changes. getScore
     * persists the score as a side effect.
     */
    void animateFullScore() {
        int score = getScore();
        if(fullScore && score != 100){
            goodBackground.clearAnimation();
            goodBackground.setVisibility(View.VISIBLE);
            AlphaAnimation alphaafter = new AlphaAnimation(1.0f, 0.0f);
            alphaafter.setFillAfter(true);
            alphaafter.setDuration(1500);
            alphaafter.setRepeatCount(0);
            alphaafter.start();
            goodBackground.setAnimation(alphaafter);
            fullScore = false;
        } else if(!fullScore && score == 100){
            goodBackground.clearAnimation();
            goodBackground.setVisibility(View.VISIBLE);
            AlphaAnimation alphameforesmall = new AlphaAnimation(0.0f, 1.0f);
            alphameforesmall.setFillAfter(true);
            alphameforesmall.setDuration(1500);
            alphameforesmall.setRepeatCount(0);
            alphameforesmall.start();
            goodBackground.setAnimation(alphameforesmall);
            fullScore = true;
        }
    }

    /**
     * Used by resetViews. Arrows are not reset here; refreshPanelState does that.
     */
    void hideSubParts() {
        antiVirusSubPart.setVisibility(View.GONE);
        timeProtectionSubPart.setVisibility(View.GONE);
        systemPerformanceSubPart.setVisibility(View.GONE);
        if (hasMobilePayment) {
            mobilePaymentSubPart.setVisibility(View.GONE);
        }
        backupListSubPart.setVisibility(View.GONE);
        secretBoxSubPart.setVisibility(View.GONE);
        antilostSubPart.setVisibility(View.GONE);
    }

    /**
     * Re-reads the hint counter, then reloads and redraws only the first open detail part, checked
     * in the order antivirus, protection, performance, backup, secret box, anti-theft. The summary
     * is always refreshed, but the pointer and background animate only when some part was open. An
     * open mobile-payment part matches none of the branches.
     */
    void refreshAfterUpdate() {
        if (!cleaning) {
            memberHintCount = com.jallaren.antivirus.settings.PrefsManager.getInstance(activity)
                    .securityReportPrefs.getInt(SecurityReportPref.security_report_show_member_hint_count, 1);
            boolean needAnimate = true;
            if (antiVirusSubPart.getVisibility() == View.VISIBLE) {
                securityStatus.loadAll();
                refreshAntivirusState();
            } else if (timeProtectionSubPart.getVisibility() == View.VISIBLE) {
                refreshProtectionItems();
            } else if (systemPerformanceSubPart.getVisibility() == View.VISIBLE) {
                securityStatus.refreshMemory();
                refreshSystemPerformance();
            } else if (backupListSubPart.getVisibility() == View.VISIBLE) {
                securityStatus.loadLastScanTime();
                refreshBackup();
            } else if (secretBoxSubPart.getVisibility() == View.VISIBLE) {
                securityStatus.checkPsInstalled();
                // If getPackageInfo now finds the package while auto scan is on, the section and
                // its open part are hidden instead of redrawn.
                if(FileSizeFormatter.getPackageInfo(activity, "com.jallaren.ps") != null&&SecurityReportModel.isAutoScanEnabled(activity)){
                    secretBoxLayout.setVisibility(View.GONE);
                    secretBoxSubPart.setVisibility(View.GONE);
                }else{
                    refreshSecretBox();
                }
            } else if (antilostSubPart.getVisibility() == View.VISIBLE) {
                refreshAntilost();
            } else {
                // No view to refresh
                needAnimate = false;
            }
            refreshSummary();
            if (needAnimate) {
                animateClockPointer(displayScore, getScore(), 800);
                animateFullScore();
            }
        }
    }

    /**
     * Back is consumed and moves the slide panel scrollbar to index 1; other keys go to the base
     * class.
     */
    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            slidePanelScrollbar.setSelectedIndex(1);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Runs refreshAfterUpdate before the preference reset below, so that refresh still sees the
     * previous counter. For members the counter returns to 1 and both hint flags to true, the same
     * values the reads elsewhere use as defaults.
     */
    @Override
    protected void onHostResume() {
        // resumed is set in onPageShown and cleared in onPageLeft. This refresh runs only between
        // those two.
        if (resumed) {
            refreshAfterUpdate();
        }

        if (MembershipUtil.isMember(getContext())) {
            prefs.putInt(SecurityReportPref.security_report_show_member_hint_count, 1);
            prefs.putBoolean(SecurityReportPref.security_report_anti_lost_hint, true);
            prefs.putBoolean(SecurityReportPref.security_report_realtime_protection_hint, true);
        }

        super.onHostResume();
    }

    /**
     * Sets resumed, starts a new report, resets every arrow and reports the page event with value
     * 1. onPageLeft reports the same event with 0.
     */
    @Override
    protected void onPageShown() {
        resumed = true;
        startReport();
        refreshPanelState();
        Logger.reportEvent(activity, "安全报告", 1);
    }

    /**
     * Undoes onPageShown. It clears resumed, drops a pending collapseRunnable and resets every
     * section. It also writes closing event 203 if the report had not finished, then hides the
     * summary text.
     */
    @Override
    protected void onPageLeft() {
        resumed = false;
        if (collapseHandler != null) {
            collapseHandler.removeCallbacks(collapseRunnable);
            collapseHandler = null;
        }
        resetViews();
        if (statLogPending) {
            statLogPending = false;

            LogWriter.write(203, "", getContext().getFilesDir().getPath());
        }
        summaryText.setVisibility(View.GONE);

        Logger.reportEvent(activity, "安全报告", 0);
    }


    /**
     * Looks up every view by id through the activity, so the panel's views must be part of the
     * activity's layout. Sections start INVISIBLE until onStateChanged reveals them. Buttons and
     * check boxes get listener objects that each receive this panel.
     */
    void bindViews() {
        goodBackground = activity.findViewById(R.id.goodbackground);
        scrollView = (ScrollView) activity.findViewById(R.id.security_report_scroll_view);
        scrollView.setSmoothScrollingEnabled(true);
        antiVirusLayout = (RelativeLayout) activity.findViewById(R.id.anti_virus);
        antiVirusLayout.setVisibility(View.INVISIBLE);
        timeProtectionLayout = (RelativeLayout) activity.findViewById(R.id.time_Protection);
        timeProtectionLayout.setVisibility(View.INVISIBLE);
        systemPerformanceLayout = (RelativeLayout) activity.findViewById(R.id.system_performance);
        systemPerformanceLayout.setVisibility(View.INVISIBLE);
        if (hasMobilePayment) {
            mobilePaymentLayout = (RelativeLayout) activity.findViewById(R.id.mobile_payment);
            mobilePaymentLayout.setVisibility(View.INVISIBLE);
            mobilePaymentLayout.setOnClickListener(this);
        }
        secretBoxLayout = (RelativeLayout) activity.findViewById(R.id.secret_box_state);
        backupListLayout = (RelativeLayout) activity.findViewById(R.id.backup_list);
        secretBoxLayout.setVisibility(View.INVISIBLE);
        backupListLayout.setVisibility(View.INVISIBLE);
        antilostLayout = (RelativeLayout) activity.findViewById(R.id.antilost);
        antilostLayout.setVisibility(View.INVISIBLE);

        summaryText = (TextView) activity.findViewById(R.id.security_report_current);

        clockPointer = (ImageView) activity.findViewById(R.id.clock_pointer);
        timeProtectionArrow = (ImageView) activity.findViewById(R.id.time_Protection_expansion);
        if (hasMobilePayment) {
            mobilePaymentArrow =
                    (ImageView) activity.findViewById(R.id.mobile_payment_expansion);
        }
        systemPerformanceArrow = (ImageView) activity.findViewById(R.id.system_performance_expansion);
        backupListArrow = (ImageView) activity.findViewById(R.id.backup_list_expansion);
        secretBoxArrow = (ImageView) activity.findViewById(R.id.secret_box_state_expansion);
        antiVirusExpansion = (ImageView) activity.findViewById(R.id.anti_virus_expansion);
        antilostExpansion = (ImageView) activity.findViewById(R.id.antilost_expansion);
        timeProtectionOff = (LinearLayout) activity.findViewById(R.id.time_protection_off);
        titleText = (TextView) activity.findViewById(R.id.security_report_current_title);
        timeProtectionSubPart = (LinearLayout) activity.findViewById(R.id.time_protection_sub_part);
        systemPerformanceSubPart = (LinearLayout) activity.findViewById(R.id.system_performance_sub_part);
        if (hasMobilePayment) {
            mobilePaymentSubPart =
                    (LinearLayout) activity.findViewById(R.id.mobile_payment_sub_part);
        }
        backupListSubPart = (LinearLayout) activity.findViewById(R.id.backup_list_sub_part);
        secretBoxSubPart = (LinearLayout) activity.findViewById(R.id.secret_box_state_sub_part);
        antiVirusSubPart = (LinearLayout) activity.findViewById(R.id.antivirus_sub_part);
        antilostSubPart = (LinearLayout) activity.findViewById(R.id.antilost_sub_part);

        backupButton = (Button) activity.findViewById(R.id.backup);
        clearMemoryButton = (Button) activity.findViewById(R.id.clear_memory);
        updateVirusDbButton = (Button) activity.findViewById(R.id.security_report_update_virus_db);

        timeMonitoringText = (TextView) activity.findViewById(R.id.time_monitoring_tv);
        protectionInternetText = (TextView) activity.findViewById(R.id.protection_Internet_tv);
        accountSafeText = (TextView) activity.findViewById(R.id.account_safe_tv);
        commerceBodyguardText = (TextView) activity.findViewById(R.id.commerce_bodyguard_tv);
        timeProtectionCondition = (TextView) activity.findViewById(R.id.time_Protection_conditon);
        openPositionText = (TextView) activity.findViewById(R.id.open_position);

        timeMonitoringCheck = (CheckBox) activity.findViewById(R.id.time_monitoring_ck);
        protectionInternetCheck = (CheckBox) activity.findViewById(R.id.protection_Internet_ck);
        accountSafeCheck = (CheckBox) activity.findViewById(R.id.account_safe_ck);
        commerceBodyguardCheck = (CheckBox) activity.findViewById(R.id.commerce_bodyguard_ck);

        finacialOpenHintPanel = activity.findViewById(R.id.finacial_open_hint_panel);
        // Restores the full-score background from the last persisted score. -1 is the default for
        // a score never stored, so a first run starts without it.
        if (prefs.getInt( SecurityReportPref.security_report_last_score, -1) == 100) {
            fullScore = true;
            goodBackground.setVisibility(View.VISIBLE);
        } else {
            goodBackground.setVisibility(View.INVISIBLE);
        }
// quick scan button
        Button quickScanButton = (Button)activity.findViewById(R.id.security_report_quick_scan);
        View.OnClickListener clickListener = new ScanActivityOpenListener(this);
        quickScanButton.setOnClickListener(clickListener);

// one key clean button
        Button oneKeyCleanButton = (Button)activity.findViewById(R.id.security_report_one_key_clean);
        clickListener = new RefreshClickListener(this);
        oneKeyCleanButton.setOnClickListener(clickListener);

// Update virus db button
        updateVirusDbButton.setOnClickListener(new ReportActionClickListener(this));

// open antilost
        Button openAntilostButton = (Button) activity.findViewById(R.id.open_antilost);
        clickListener = new AntiLostClickListener(this);
        openAntilostButton.setOnClickListener(clickListener);

//open all antilost features
        Button openAllButton = (Button) activity.findViewById(R.id.antilost_open_all_func);
        clickListener = new RefreshClickListener2(this);
        openAllButton.setOnClickListener(clickListener);

        Button viewCautionDetailButton =
                (Button) activity.findViewById(R.id.security_report_view_caution_detail);
        viewCautionDetailButton.setOnClickListener(new ScanResultClickListener(this));

// clear memory button
        clearMemoryButton.setOnClickListener(new OptimizeClickListener(this));

        Button finacialOpneButtonOn = (Button) activity.findViewById(R.id.button_on);
        clickListener = new ActionClickListener(this);
        finacialOpneButtonOn.setOnClickListener(clickListener);

// Backup button
        backupButton.setOnClickListener(new SecurityClickListener(this));

// real time protection
        timeMonitoringCheck.setOnCheckedChangeListener(new RealTimeCheckedListener(this));
//  block url
        protectionInternetCheck.setOnCheckedChangeListener(new WebBlockCheckedListener(this));
// safe account
        accountSafeCheck.setOnCheckedChangeListener(new AccountProtectionCheckedListener(this));
// commerce bodyguard
        commerceBodyguardCheck.setOnCheckedChangeListener(new FinancialProtectionToggleListener(this));

// open antilost
        TextView plainTextOpenAntilost = (TextView) activity.findViewById(R.id.first_open_antilost_hint);
        // The first-open hint text gives a second way to open anti-theft, beside the open_antilost
        // button.
        plainTextOpenAntilost.setOnClickListener(new AntiLostClickListener2(this));

        TextView ignoreRealtime = (TextView) activity.findViewById(R.id.ignore_realtime_protection_hint);
        // Both ignore links are shown only when memberHintCount exceeds 3; their close listeners
        // are attached here.
        ignoreRealtime.setOnClickListener(new RealtimeHintCloseListener(this));

        TextView ignoreAntilostHint = (TextView) activity.findViewById(R.id.ignore_antilost_hint);
        ignoreAntilostHint.setOnClickListener(new AntiLostHintCloseListener(this));
    }

    /**
     * Always persists: each call writes security_report_last_score, so even a redraw such as
     * toggleAntivirus updates the stored score.
     */
    int getScore() {
        return computeScore(true);
    }

    /**
     * Returns the activity, not the base context held in the context field.
     */
    @Override
    public Context getContext() {
        return activity;
    }

    // Collapse all section arrows
    protected void refreshPanelState() {
        antiVirusExpansion.setImageResource(R.drawable.security_report_part_pack_up);
        timeProtectionArrow.setImageResource(R.drawable.security_report_part_pack_up);
        systemPerformanceArrow.setImageResource(R.drawable.security_report_part_pack_up);
        backupListArrow.setImageResource(R.drawable.security_report_part_pack_up);
        if (hasMobilePayment) {
            mobilePaymentArrow.setImageResource(R.drawable.security_report_part_pack_up);
        }
        antilostExpansion.setImageResource(R.drawable.security_report_part_pack_up);
        secretBoxArrow.setImageResource(R.drawable.security_report_part_pack_up);
    }

}
