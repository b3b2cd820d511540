/*
 * Settings screen for backup. It binds clickable rows for storage, refresh, backup directory,
 * account, logs and quota, and shows the auto-backup period and selected backup content read from
 * the preference store. The dialogs for backup path, period, content selection, delete and upgrade
 * are built here with listener classes that receive this activity and can reach its
 * package-visible fields and methods. onResume refreshes the period and content labels every time
 * the screen shows. Scan callbacks close syncProgressDialog, and task callbacks close
 * progressDialog.
 */
package com.jallaren.androidbackup.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.Config;
import com.jallaren.androidbackup.DrawableRes;
import com.jallaren.androidbackup.LayoutRes;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.ResourceIdsA;
import com.jallaren.androidbackup.ScanCallback;
import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.ViewIds;
import com.jallaren.androidbackup.cloud2.TaskStateListener;
import com.jallaren.androidbackup.view.AlertDialogBuilder;
import com.jallaren.androidbackup.view.CloudStateText;

public class SettingsActivity extends Activity implements TaskStateListener, ScanCallback {

    int sessionState;
    private String accountName;
    /**
     * Kept in a field after show, so the period dialog stays reachable outside
     * showBackupModeDialog.
     */
    com.jallaren.androidbackup.view.CustomAlertDialog backupModeDialog;
    Context context;
    ProgressDialog progressDialog;
    private AlertDialogBuilder dialogBuilder;
    private com.jallaren.androidbackup.view.CustomAlertDialog syncDialog;
    private CloudStateText cloudState;
    /**
     * Display names for the content options, loaded from a string array in onCreate and indexed by
     * flag position in describeSelection.
     */
    private String[] optionNames;
    /**
     * Auto-backup period code, reloaded from preferences when the period dialog opens and in
     * onResume; onResume labels 0 as never, 1 daily, 2 weekly and 3 monthly.
     */
    int backupMode = 0;
    /**
     * Checked state for each content option; showSelectionDialog replaces it with the bits of the
     * stored back type.
     */
    boolean[] selectedFlags = new boolean[3];
    TextView modeText;
    TextView selectionText;
    /**
     * Closed by both scan callbacks.
     */
    ProgressDialog syncProgressDialog;
    /**
     * bindViews binds this to the backup path view and sets it to the stored backup path.
     */
    TextView accountText;

    /**
     * Static form that lets helper classes open the upgrade dialog.
     */
    static void showConfirmDialog(SettingsActivity activity, boolean flag) {
        activity.showConfirmDialog(flag);
    }

    /**
     * Builds a fresh upgrade confirmation on each call and stores the builder in dialogBuilder,
     * replacing any earlier one; the flag is only passed on to the upgrade listener.
     */
    void showConfirmDialog(boolean flag) {
        this.dialogBuilder = new AlertDialogBuilder(this.context);
        this.dialogBuilder.setIcon(DrawableRes.dialogIcon);
        this.dialogBuilder.setTitle(this.context.getResources().getString(StringResources.upgradeTitle));
        this.dialogBuilder.setMessage(this.context.getResources().getString(StringResources.upgradeMessage));
        this.dialogBuilder.setPositiveButton(this.context.getResources().getString(StringResources.upgrade), new StorageUpgradeDialogListener(this, flag));
        this.dialogBuilder.setNegativeButton(this.context.getResources().getString(StringResources.cancel), new DismissButtonListener(this));
        this.dialogBuilder.create().show();
    }

    /**
     * Attaches a listener object to each row, each built with this activity, then shows the stored
     * backup path and has the cloud state view register its listener; onCreate calls this after
     * setContentView so the ids resolve.
     */
    private void bindViews() {
        LinearLayout storageLayout = (LinearLayout) this.findViewById(ViewIds.storageItem);
        SettingsStorageClick storageAction = new SettingsStorageClick(this);
        storageLayout.setOnClickListener(storageAction);
        RelativeLayout refreshLayout = (RelativeLayout) this.findViewById(ViewIds.backupRefreshItem);
        SettingsRefreshListener refreshListener = new SettingsRefreshListener(this);
        refreshLayout.setOnClickListener(refreshListener);
        RelativeLayout directoryLayout = (RelativeLayout) this.findViewById(ViewIds.backupDirectoryItem);
        SettingsActionListener directoryAction = new SettingsActionListener(this);
        directoryLayout.setOnClickListener(directoryAction);
        LinearLayout accountLayout = (LinearLayout) this.findViewById(ViewIds.accountItem);
        ValidateAccountListener accountListener = new ValidateAccountListener(this);
        accountLayout.setOnClickListener(accountListener);
        LinearLayout logsLayout = (LinearLayout) this.findViewById(ViewIds.privacyLogsItem);
        OpenPrivacyLogsListener logsAction = new OpenPrivacyLogsListener(this);
        logsLayout.setOnClickListener(logsAction);
        this.accountText = (TextView) this.findViewById(ViewIds.backupPathText);
        TextView pathText = this.accountText;
        PreferenceStore store = PreferenceStore.getInstance(this);
        // getSelectedIndex later matches the list entries against this same stored value.
        String backupPath = store.getBackupPath();
        pathText.setText(backupPath);
        LinearLayout quotaLayout = (LinearLayout) this.findViewById(ViewIds.quotaItem);
        CheckQuotaListener quotaListener = new CheckQuotaListener(this);
        quotaLayout.setOnClickListener(quotaListener);
        this.modeText = (TextView) this.findViewById(ViewIds.autoBackupText);
        this.selectionText = (TextView) this.findViewById(ViewIds.backupContentText);
        this.cloudState = (CloudStateText) this.findViewById(ViewIds.cloudStateText);
        // onTaskCompleted calls registerListener again after a successful task.
        this.cloudState.registerListener();
    }

    /**
     * Finds the stored backup path in the tilde-separated path list and falls back to 0 when it is
     * absent; for example, list "a~b~c" with current path "b" gives 1.
     */
    private int getSelectedIndex() {
        String paths = PreferenceStore.getInstance(this).getDicmPath();
        // Splitting an empty string yields one empty entry, so the loop still runs once.
        String[] pathList = paths.split("~");
        String currentPath = PreferenceStore.getInstance(this).getBackupPath();

        for (int index = 0; index < pathList.length; ++index) {
            if (currentPath.equals(pathList[index])) {
                return index;
            }
        }

        return 0;
    }

    /**
     * Offers each entry of the tilde-separated path list as a single choice with the current path
     * preselected; selection, OK and the default-path button each go to their own listener built
     * with this activity.
     */
    final void showServerChooser() {
        String paths = PreferenceStore.getInstance(this).getDicmPath();
        String[] pathList = paths.split("~");
        AlertDialogBuilder builder = new AlertDialogBuilder(this.context);
        builder.setIcon(DrawableRes.dialogIcon);
        builder.setTitle(StringResources.backupPathTitle);
        builder.setMessage(StringResources.backupPathMessage);
       SettingsIndexSelectClick selectListener = new SettingsIndexSelectClick(this);
        int selectedIndex = this.getSelectedIndex();
        builder.setSingleChoiceItems(pathList, selectedIndex, selectListener).setPositiveButton(StringResources.ok, new SettingsBackupChoiceClick(this)).setNegativeButton(StringResources.defaultPath, new StartRestoreDialogListener(this));
        builder.create().show();
    }

    /**
     * Reads the stored period, then switches on the radio image whose code matches backupMode and
     * switches the other three off; a code outside 0 to 3 leaves all four off.
     */
    final void showBackupModeDialog() {
        // Reloading here discards any pick left over from an earlier opening of the dialog.
        this.backupMode = PreferenceStore.getInstance(this.context).getAutoBackupPeriod();
        this.dialogBuilder = new AlertDialogBuilder(this.context);
        this.dialogBuilder.setIcon(DrawableRes.listDialogIcon);
        String title = this.getString(StringResources.autoBackupTitle);
        this.dialogBuilder.setTitle(title);
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(LayoutRes.autoBackupDialog, null);
        RelativeLayout neverItem = (RelativeLayout) content.findViewById(ViewIds.periodNeverItem);
        RelativeLayout dailyItem = (RelativeLayout) content.findViewById(ViewIds.periodDailyItem);
        RelativeLayout weeklyItem = (RelativeLayout) content.findViewById(ViewIds.periodWeeklyItem);
        RelativeLayout monthlyItem = (RelativeLayout) content.findViewById(ViewIds.periodMonthlyItem);
        ImageView neverCheck = (ImageView) content.findViewById(ViewIds.periodNeverCheck);
        ImageView dailyCheck = (ImageView) content.findViewById(ViewIds.periodDailyCheck);
        ImageView weeklyCheck = (ImageView) content.findViewById(ViewIds.periodWeeklyCheck);
        ImageView monthlyCheck = (ImageView) content.findViewById(ViewIds.periodMonthlyCheck);
        this.dialogBuilder.setCustomView(content);
        if (this.backupMode == 0) {
            neverCheck.setBackgroundResource(DrawableRes.radioOn);
        } else {
            neverCheck.setBackgroundResource(DrawableRes.radioOff);
        }

        if (this.backupMode == 1) {
            dailyCheck.setBackgroundResource(DrawableRes.radioOn);
        } else {
            dailyCheck.setBackgroundResource(DrawableRes.radioOff);
        }

        if (this.backupMode == 2) {
            weeklyCheck.setBackgroundResource(DrawableRes.radioOn);
        } else {
            weeklyCheck.setBackgroundResource(DrawableRes.radioOff);
        }

        if (this.backupMode == 3) {
            monthlyCheck.setBackgroundResource(DrawableRes.radioOn);
        } else {
            monthlyCheck.setBackgroundResource(DrawableRes.radioOff);
        }

        // Each row's listener gets its own check image first, followed by the other three, in the
        // order its constructor takes them.
        neverItem.setOnClickListener(new SettingsOptionZeroClick(this, neverCheck, dailyCheck, weeklyCheck, monthlyCheck));
        dailyItem.setOnClickListener(new SettingsOptionOneClick(this, dailyCheck, neverCheck, weeklyCheck, monthlyCheck));
        weeklyItem.setOnClickListener(new SettingsOptionTwoClick(this, weeklyCheck, dailyCheck, neverCheck, monthlyCheck));
        monthlyItem.setOnClickListener(new SettingsOptionThreeClick(this, monthlyCheck, weeklyCheck, dailyCheck, neverCheck));
        SettingsDismissDialogClick dismissListener = new SettingsDismissDialogClick(this);
        String cancelLabel = this.getResources().getString(StringResources.cancel);
        this.dialogBuilder.setNegativeButton(cancelLabel, dismissListener);
        this.backupModeDialog = this.dialogBuilder.create();
        this.backupModeDialog.show();
    }

    /**
     * Decodes the stored back type into per-option flags with Config.intToBits, then shows four
     * checkbox rows, each checked when its flag is set; OK goes to the confirm listener.
     */
    final void showSelectionDialog() {
        PreferenceStore store = PreferenceStore.getInstance(this.context);
        int backType = store.getBackType();
        // Replacing the flags here drops any toggles from an earlier, cancelled opening of the
        // dialog.
        this.selectedFlags = Config.intToBits(backType);
        this.dialogBuilder = new AlertDialogBuilder(this.context);
        this.dialogBuilder.setIcon(DrawableRes.listDialogIcon);
        String title = this.getString(StringResources.backupContentTitle);
        this.dialogBuilder.setTitle(title);
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(LayoutRes.backupContentDialog, null);
        RelativeLayout firstItem = (RelativeLayout) content.findViewById(ViewIds.contentFirstItem);
        RelativeLayout secondItem = (RelativeLayout) content.findViewById(ViewIds.contentSecondItem);
        RelativeLayout thirdItem = (RelativeLayout) content.findViewById(ViewIds.contentThirdItem);
        RelativeLayout fourthItem = (RelativeLayout) content.findViewById(ViewIds.contentFourthItem);
        ImageView firstCheck = (ImageView) content.findViewById(ViewIds.contentFirstCheck);
        ImageView secondCheck = (ImageView) content.findViewById(ViewIds.contentSecondCheck);
        ImageView thirdCheck = (ImageView) content.findViewById(ViewIds.contentThirdCheck);
        ImageView fourthCheck = (ImageView) content.findViewById(ViewIds.contentFourthCheck);
        this.dialogBuilder.setCustomView(content);
        if (this.selectedFlags[0]) {
            firstCheck.setBackgroundResource(DrawableRes.checkboxOn);
        } else {
            firstCheck.setBackgroundResource(DrawableRes.checkboxOff);
        }

        if (this.selectedFlags[1]) {
            secondCheck.setBackgroundResource(DrawableRes.checkboxOn);
        } else {
            secondCheck.setBackgroundResource(DrawableRes.checkboxOff);
        }

        if (this.selectedFlags[2]) {
            thirdCheck.setBackgroundResource(DrawableRes.checkboxOn);
        } else {
            thirdCheck.setBackgroundResource(DrawableRes.checkboxOff);
        }

        if (this.selectedFlags[3]) {
            fourthCheck.setBackgroundResource(DrawableRes.checkboxOn);
        } else {
            fourthCheck.setBackgroundResource(DrawableRes.checkboxOff);
        }

        firstItem.setOnClickListener(new SettingsToggleFirstClick(this, firstCheck));
        secondItem.setOnClickListener(new SettingsToggleSecondClick(this, secondCheck));
        thirdItem.setOnClickListener(new ToggleOption2Listener(this, thirdCheck));
        fourthItem.setOnClickListener(new ToggleOption3Listener(this, fourthCheck));
        ConfirmBackupDialogListener confirmListener = new ConfirmBackupDialogListener(this);
        String okLabel = this.getString(StringResources.ok);
        this.dialogBuilder.setPositiveButton(okLabel, confirmListener);
        DismissDialogListener dismissListener = new DismissDialogListener(this);
        String cancelLabel = this.getString(StringResources.cancel);
        this.dialogBuilder.setNegativeButton(cancelLabel, dismissListener);
        // Stored in syncDialog so onResume can close and rebuild it when membership changes while
        // it is open.
        this.syncDialog = this.dialogBuilder.create();
        this.syncDialog.show();
    }

    /**
     * Builds a one-off delete confirmation that, unlike the other dialogs here, is not kept in a
     * field.
     */
    final void showDeleteDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.context);
        builder.setIcon(DrawableRes.dialogIcon).setTitle(StringResources.deleteTitle).setMessage(StringResources.deleteMessage);
        StartSyncDialogListener startListener = new StartSyncDialogListener(this);
        builder.setPositiveButton(StringResources.delete, startListener);
        EmptyDialogListener emptyListener = new EmptyDialogListener(this);
        builder.setNegativeButton(StringResources.cancel, emptyListener).create().show();
    }

    /**
     * Joins the names of the set flags with commas in flag order, with no trailing comma. Flags
     * true, false, true with names A, B, C give "A,C", and all-false flags give an empty string.
     */
    public String describeSelection(boolean[] flags) {
        StringBuilder builder = new StringBuilder();
        String[] selectedNames = new String[4];
        int count = 0;

        int index;
        for (index = 0; index < flags.length; ++index) {
            if (flags[index]) {
                selectedNames[count] = this.optionNames[index];
                ++count;
            }
        }

        for (index = 0; index < count; ++index) {
            String name = selectedNames[index];
            builder.append(name);
            if (index < count - 1) {
                builder.append(",");
            }
        }

        String result = builder.toString();
        return result;
    }

    /**
     * Closes the scan progress and, unless the activity is finishing, posts follow-up work to the
     * UI thread.
     */
    @Override
    public void onScanFinished() {
        this.syncProgressDialog.dismiss();
        if (!this.isFinishing()) {
            this.runOnUiThread(new SettingsRunnable(this));
        }

    }

    @Override
    public void onScanFailed() {
        this.syncProgressDialog.dismiss();
    }

    /**
     * Only success shows a toast and re-registers the cloud state view; failure and cancel just
     * close progressDialog.
     */
    @Override
    public void onTaskCompleted() {
        this.progressDialog.dismiss();
        Toast.makeText(this, StringResources.taskSucceeded, Toast.LENGTH_SHORT).show();
        this.cloudState.registerListener();
    }

    @Override
    public void onTaskFailed() {
        this.progressDialog.dismiss();
    }

    @Override
    public void onTaskCancelled() {
        this.progressDialog.dismiss();
    }

    /**
     * Order matters here: the window feature comes before setContentView, views are bound after
     * it, and optionNames is loaded before onResume uses it in describeSelection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        this.setContentView(LayoutRes.settings);
        this.context = this;
        this.bindViews();
        this.optionNames = this.getResources().getStringArray(ResourceIdsA.firstId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Period codes 0 to 3 choose the label; any other code leaves the previous text in place.
        this.backupMode = PreferenceStore.getInstance(this.context).getAutoBackupPeriod();
        if (this.backupMode == 0) {
            String neverLabel = this.getString(StringResources.periodNever);
            this.modeText.setText(neverLabel);
        } else if (this.backupMode == 1) {
            String dailyLabel = this.getString(StringResources.periodDaily);
            this.modeText.setText(dailyLabel);
        } else if (this.backupMode == 2) {
            String weeklyLabel = this.getString(StringResources.periodWeekly);
            this.modeText.setText(weeklyLabel);
        } else if (this.backupMode == 3) {
            String monthlyLabel = this.getString(StringResources.periodMonthly);
            this.modeText.setText(monthlyLabel);
        }

        PreferenceStore contextStore = PreferenceStore.getInstance(this.context);
        int backType = contextStore.getBackType();
        // A back type of 0 means nothing is selected; any other value is split into flags and
        // described, so options one and three come out as "A,C".
        if (backType == 0) {
            String noneLabel = this.getString(StringResources.noneSelected);
            this.selectionText.setText(noneLabel);
        } else {
            boolean[] flags = Config.intToBits(backType);
            String description = this.describeSelection(flags);
            this.selectionText.setText(description);
        }

        this.accountName = BackupManager.getUserName();
        PreferenceStore store = PreferenceStore.getInstance(this);
        // A member change is handled once: the flag is cleared, and an open content dialog is
        // closed and rebuilt so it shows the current back type.
        if (store.isMemberChanged()) {
            store.setMemberChanged(false);
            if (this.syncDialog != null && this.syncDialog.isShowing()) {
                this.syncDialog.dismiss();
                this.showSelectionDialog();
            }
        }

    }
}
