package com.jallaren.androidbackup.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.Config;
import com.jallaren.androidbackup.DrawableRes;
import com.jallaren.androidbackup.LayoutIds;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.ResourceIdsA;
import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.ViewIds;
import com.jallaren.androidbackup.cloud2.BackupUtils;
import com.jallaren.androidbackup.cloud2.CloudOperationHelper;
import com.jallaren.androidbackup.cloud2.SizeListener;
import com.jallaren.androidbackup.cloud2.TaskStateListener;
import com.jallaren.androidbackup.cloud2.UploadListener;
import com.jallaren.androidbackup.view.AlertDialogBuilder;
import com.jallaren.androidbackup.view.BackupProgressBar;
import com.jallaren.androidbackup.view.BackupSelectionDialog;
import com.jallaren.androidbackup.view.CloudStateBar;
import com.jallaren.androidbackup.view.OptionsDialog;
import com.jallaren.androidbackup.view.RestoreProgressBar;
import com.jallaren.androidbackup.view.TitleActionBar;

import java.util.List;
import java.util.Vector;

/**
 * The backup and restore screen. Mode 0 backs the chosen types (contacts, SMS and call log, photos,
 * videos) up to the cloud, mode 1 restores them; the transfer itself runs in CloudOperationHelper,
 * which reports back through the UploadListener and SizeListener callbacks. Type flags follow
 * Config.intToBits: index 0 contacts, 1 SMS and call log, 2 photos, 3 videos.
 */
public class PrivacyCloudPersonal extends Activity implements UploadListener, SizeListener, TaskStateListener {
    /** True while a transfer started or watched by this screen is running. */
    public static boolean active;
    /** True in backup mode: BackupUtils.getSelectedTypes then reads the backup flags. */
    public static boolean useCloud = true;
    /** Without remote backup, rows 1 to 3 of the backup options need membership. */
    public static boolean membershipRequired;

    /**
     * 0 is backup and 1 is restore. showProgress also sets it to the transfer on screen, and
     * retry, refreshState and the dialogs follow it.
     */
    int mode;
    boolean accountReady;
    boolean prepared;
    boolean confirmed;
    boolean skipPrompt = true;
    /**
     * Set to true whenever the delete dialog opens; confirmChoice deletes only once it is false.
     */
    boolean unchecked = true;
    boolean anySelected;
    boolean pendingUpload;
    int selectedCount;
    Dialog statusDialog;
    Dialog actionDialog;
    Dialog listDialog;

    private String accountName;
    private boolean[] backupFlags;
    private boolean[] restoreFlags;
    private boolean[] selectedFlags;
    /**
     * These are the items chosen to fit the free space. The next startUpload or startDownload uses
     * them once and then clears them.
     */
    private Vector selectedItems;
    /** Sizes and counts of the last finished transfer, handed on to the confirm dialogs. */
    private final long[] lastSizes = new long[8];

    private TitleActionBar titleBar;
    private CloudStateBar stateBar;
    private TextView lastBackupText;
    private TextView statusText;
    private BackupProgressBar backupProgress;
    private RestoreProgressBar restoreProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        this.requestWindowFeature(1);
        this.setContentView(LayoutIds.layoutId);
        this.titleBar = (TitleActionBar) this.findViewById(ViewIds.personalTitleBar);
        this.titleBar.setTitle(StringResources.operationTitle);
        this.titleBar.getActionButton().setOnClickListener(new PersonalActionClickListener(this));
        this.stateBar = (CloudStateBar) this.findViewById(ViewIds.personalStateBar);
        this.lastBackupText = (TextView) this.findViewById(ViewIds.personalLastBackupText);
        this.statusText = (TextView) this.findViewById(ViewIds.personalStatusText);
        this.backupProgress = (BackupProgressBar) this.findViewById(ViewIds.personalBackupProgress);
        this.restoreProgress = (RestoreProgressBar) this.findViewById(ViewIds.personalRestoreProgress);
        // Both bars run from 0 to 100, matching the 100 passed to BackupUtils.percentOf.
        this.backupProgress.setMax(100);
        this.restoreProgress.setMax(100);
        ((Button) this.findViewById(ViewIds.personalBackupButton)).setOnClickListener(new StartClick(this));
        ((Button) this.findViewById(ViewIds.personalRestoreButton)).setOnClickListener(new PersonalButtonClickListener(this));
        ((Button) this.findViewById(ViewIds.personalTransferButton)).setOnClickListener(v -> this.showTransferDialog());
        ((Button) this.findViewById(ViewIds.personalRetryButton)).setOnClickListener(new RetryClick(this));
        ((Button) this.findViewById(ViewIds.personalRefreshButton)).setOnClickListener(new RefreshClick(this));
        ((Button) this.findViewById(ViewIds.personalDeleteButton)).setOnClickListener(new PersonalDeleteClickListener(this));
        PreferenceStore store = PreferenceStore.getInstance(this);
        // A negative stored type is read as 0 before it is turned into flags.
        this.backupFlags = Config.intToBits(Math.max(store.getBackType(), 0));
        this.restoreFlags = Config.intToBits(Math.max(store.getRestoreType(), 0));
        this.accountName = BackupManager.getUserName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, since the user may have signed in on the login screen in
        // between.
        this.accountName = BackupManager.getUserName();
        CloudOperationHelper helper = CloudOperationHelper.getInstance(this);
        // A transfer left running in the background is watched again from where it is.
        if (helper.tryAttachBackup(this, this.accountName)) {
            this.mode = 0;
            active = true;
            helper.refreshView();
        } else if (helper.tryAttachRestore(this, this.accountName)) {
            this.mode = 1;
            active = true;
            helper.refreshView();
        }
        this.stateBar.registerListener();
        // Runs after attaching, so with active set the status line keeps the transfer's text.
        this.refreshState();
    }

    // ---- backup and restore choices ----

    /** The backup button: picks what to back up. */
    final void startOperation() {
        // Set before the dialog opens so that saving, retry and the account check act on the
        // backup.
        this.mode = 0;
        useCloud = true;
        membershipRequired = !BackupManager.isRemoteEnabled();
        // The dialog gets a copy of the flags, so closing it without a choice leaves the stored
        // flags unchanged.
        new OptionsDialog(this, false, StringResources.backupContentTitle, ResourceIdsA.firstId, this.backupFlags.clone(),
                StringResources.noTypeSelectedText, new PersonalSelectionCheckListener(this),
                new PersonalSelectionOpenListener(this)).show();
    }

    /** The restore button: picks what to restore; the check row refreshes the account first. */
    final void handleActionClick() {
        this.mode = 1;
        // Restore mode clears both useCloud and membershipRequired, which backup mode sets.
        useCloud = false;
        membershipRequired = false;
        new OptionsDialog(this, true, StringResources.backupContentTitle, ResourceIdsA.firstId, this.restoreFlags.clone(),
                StringResources.noTypeSelectedText, new PersonalSelectionCountListener(this),
                new PersonalSelectionSyncListener(this)).show();
    }

    final void applyBackupSelection(boolean[] selected) {
        this.backupFlags = selected;
        // A new choice drops any fit-the-space subset chosen earlier.
        this.selectedItems = null;
    }

    final void applyRestoreSelection(boolean[] selected) {
        this.restoreFlags = selected;
        this.selectedItems = null;
    }

    /** Asks for fresh account details before the restore. */
    final void confirmSync() {
        BackupManager.refreshBackup();
    }

    final void startBackup() {
        this.showSaveDialog();
    }

    final void startRestore() {
        this.showSaveDialog();
    }

    /** Confirms the operation; ticking the box keeps the choice as the default. */
    private void showSaveDialog() {
        // Starts true every time the dialog opens; only the check box listener changes it.
        this.skipPrompt = true;
        CheckBox saveBox = new CheckBox(this);
        saveBox.setText(StringResources.ok);
        saveBox.setOnCheckedChangeListener(new PersonalCheckedListener(this));
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(DrawableRes.dialogIcon).setTitle(StringResources.operationTitle);
        // Lists the flags of the current mode, the same set that saveSelection stores.
        builder.setMessage(this.describeSelection(this.mode == 0 ? this.backupFlags : this.restoreFlags));
        builder.setCustomView(saveBox);
        builder.setPositiveButton(StringResources.ok, new PersonalSaveDialogListener(this));
        builder.setNegativeButton(StringResources.cancel, new PersonalDialogCancelListener(this));
        builder.create().show();
    }

    final void saveSelection() {
        PreferenceStore store = PreferenceStore.getInstance(this);
        // Only the current mode's choice is stored. bitsToInt gives the int that onCreate turns
        // back into flags.
        if (this.mode == 0) {
            store.setBackType(Config.bitsToInt(this.backupFlags));
        } else {
            store.setRestoreType(Config.bitsToInt(this.restoreFlags));
        }
    }

    final void backupSelected() {
        // Storage is checked first; the account check starts only when storage is ready.
        if (!BackupUtils.isStorageReady(this)) {
            this.showPromptDialog(this, true, this.getString(StringResources.storageUnavailable),
                    this.getString(StringResources.operationTitle), this.lastSizes[0], this.lastSizes[1], this.lastSizes[2],
                    this.lastSizes[3], this.lastSizes[4], this.lastSizes[5], this.lastSizes[6], this.lastSizes[7]);
            return;
        }
        this.startSyncCheck();
    }

    final void restoreSelected() {
        if (!BackupUtils.isStorageReady(this)) {
            this.showPromptDialog(this, false, this.getString(StringResources.storageUnavailable),
                    this.getString(StringResources.operationTitle), this.lastSizes[0], this.lastSizes[1], this.lastSizes[2],
                    this.lastSizes[3], this.lastSizes[4], this.lastSizes[5], this.lastSizes[6], this.lastSizes[7]);
            return;
        }
        this.startSyncCheck();
    }

    final void retryOperation() {
        if (this.mode == 1) {
            this.restoreSelected();
        } else {
            this.backupSelected();
        }
    }

    /** Backup options closed without a choice: shows the stored choice again. */
    final void openSelected() {
        this.refreshState();
    }

    /** Restore options closed without a choice. */
    final void runSync() {
        this.refreshState();
    }

    final void resetSelection() {
        this.selectedItems = null;
        this.selectedFlags = null;
        this.selectedCount = 0;
        this.anySelected = false;
    }

    // ---- account check ----

    /** Refreshes the account; StateChangeListener then calls showSyncUi or showBackupUi. */
    final void startSyncCheck() {
        // Kept in statusDialog so that dismissStatusDialog can close it when the answer arrives.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(this.getString(StringResources.syncProgressMessage));
        dialog.setOnKeyListener(new MenuKeyDismissListener(this));
        this.statusDialog = dialog;
        dialog.show();
        // The callback is set before refreshBackup so that the answer to this refresh reaches this
        // screen.
        BackupManager.remoteCallback = new StateChangeListener(this);
        BackupManager.refreshBackup();
    }

    final void dismissStatusDialog() {
        // Does nothing when no dialog was opened or it is already closed.
        if (this.statusDialog != null && this.statusDialog.isShowing()) {
            this.statusDialog.dismiss();
        }
    }

    /** The account is ready: the chosen operation starts. */
    final void showSyncUi() {
        // prepare runs once per screen instance and reads the account name again.
        if (!this.prepared) {
            this.prepare();
        }
        if (this.mode == 1) {
            this.startDownload();
        } else {
            this.startUpload();
        }
    }

    /** The account is not ready: the user is sent to sign in, or asked to turn cloud backup on. */
    final void showBackupUi() {
        Intent login = BackupManager.getLoginIntent();
        // A login screen takes precedence; the enable dialog appears only when there is none.
        if (login != null) {
            this.startActivity(login);
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(DrawableRes.j).setTitle(StringResources.aD).setMessage(StringResources.J);
        builder.setPositiveButton(StringResources.aG, new PersonalEnableDialogListener(this));
        builder.setNegativeButton(StringResources.j, new PersonalDialogIgnoreListener(this));
        builder.create().show();
    }

    /** With refresh set, confirming checks the account again. */
    final void showMessage(int titleRes, String message, boolean refresh) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(DrawableRes.dialogIcon).setTitle(titleRes).setMessage(message);
        if (refresh) {
            builder.setPositiveButton(StringResources.ok, new PersonalRefreshListener(this));
            builder.setNegativeButton(StringResources.cancel, new PersonalDialogNoopListener(this));
        } else {
            builder.setPositiveButton(StringResources.ok, new IgnoreOkClick(this));
        }
        builder.create().show();
    }

    final void showHelp() {
        this.showMessage(StringResources.personalMessageTitle, this.getString(StringResources.upgradeHint), false);
    }

    final void showWarning(String title, String message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(DrawableRes.dialogIcon).setTitle(title).setMessage(message);
        builder.setPositiveButton(StringResources.ok, new IgnoreClick(this));
        builder.create().show();
    }

    // ---- transfers ----

    final void prepare() {
        this.prepared = true;
        this.accountName = BackupManager.getUserName();
    }

    final void startUpload() {
        // A subset chosen to fit the free space is used once. Otherwise every type set in the
        // backup flags is sent.
        Vector items = this.selectedItems != null ? this.selectedItems : BackupUtils.typesFromFlags(this.backupFlags);
        this.selectedItems = null;
        // The bar shows 0 before the first progress callback. active is set before starting so
        // that refreshState keeps the progress text.
        this.showProgress(0, 0, 0);
        active = true;
        CloudOperationHelper.getInstance(this).startBackup(this.accountName, items, this, 0);
    }

    final void startDownload() {
        // Works like startUpload, but with the restore flags and the restore bar.
        Vector items = this.selectedItems != null ? this.selectedItems : BackupUtils.typesFromFlags(this.restoreFlags);
        this.selectedItems = null;
        this.showProgress(1, 0, 0);
        active = true;
        CloudOperationHelper.getInstance(this).startRestore(this.accountName, items, this);
    }

    final boolean hasPendingItems() {
        return CloudOperationHelper.getInstance(this).hasPendingBackup();
    }

    static boolean isLocalOnly(PrivacyCloudPersonal personal) {
        return !BackupManager.isRemoteEnabled();
    }

    /** The transfer button: offers to watch the running transfer of the current mode. */
    final void showTransferDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(DrawableRes.dialogIcon).setTitle(StringResources.operationTitle);
        // Shows the current status line, which holds the progress text while a transfer runs.
        builder.setMessage(this.statusText.getText().toString());
        long[] v = this.lastSizes;
        if (this.mode == 1) {
            builder.setPositiveButton(StringResources.ok, new BackupConfirmClick(this, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]));
        } else {
            builder.setPositiveButton(StringResources.ok, new RestoreConfirmClick(this, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]));
        }
        builder.setNegativeButton(StringResources.cancel, new PersonalDismissClickListener(this));
        builder.create().show();
    }

    /** Storage is not ready: the retry button goes through the same confirm click again. */
    final void showPromptDialog(Context context, boolean backup, String message, String title, long v1, long v2, long v3,
            long v4, long v5, long v6, long v7, long v8) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setIcon(DrawableRes.dialogIcon).setTitle(title).setMessage(message);
        if (backup) {
            builder.setPositiveButton(StringResources.ok, new RestoreConfirmClick(this, v1, v2, v3, v4, v5, v6, v7, v8));
        } else {
            builder.setPositiveButton(StringResources.ok, new BackupConfirmClick(this, v1, v2, v3, v4, v5, v6, v7, v8));
        }
        builder.setNegativeButton(StringResources.cancel, new IgnoreCancelClick(this));
        builder.create().show();
    }

    /** Another transfer is running: operation 2 watches the backup, 3 the restore, 0 and 1 start anew. */
    static void startDialogOperation(PrivacyCloudPersonal personal, Context context, int operation, String title, long v1,
            long v2, long v3, long v4, long v5, long v6, long v7, long v8) {
        personal.confirmed = false;
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setIcon(DrawableRes.dialogIcon).setTitle(title);
        // Only counts v5 and v6 are added into the file total here.
        builder.setMessage(personal.describeSizes(v1, v2, v3, v4, v5 + v6));
        builder.setPositiveButton(StringResources.ok, new PersonalDialogClickListener(personal, operation));
        builder.setNegativeButton(StringResources.cancel, new CloseDialogClick(personal));
        builder.create().show();
    }

    // ---- not enough space ----

    /** Cloud space is short for the backup: pick fewer items, upgrade, or cancel. */
    private void showActionDialog(List items, long freeSpace) {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(this.dialogButton(StringResources.backupContentTitle, new ListItemSelectClick(this, items, freeSpace)));
        content.addView(this.dialogButton(StringResources.upgrade, new OpenSettingsClick(this)));
        content.addView(this.dialogButton(StringResources.cancel, new DismissAndToastClick(this)));
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(DrawableRes.dialogIcon).setTitle(StringResources.upgradeTitle).setMessage(StringResources.upgradeMessage);
        builder.setCustomView(content);
        // Kept in a field so it can still be reached after show.
        this.actionDialog = builder.create();
        this.actionDialog.show();
    }

    /** Phone storage is short for the restore: pick fewer items or cancel. */
    private void showListDialog(List items, long freeSpace) {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(this.dialogButton(StringResources.backupContentTitle, new DismissListClick(this, items, freeSpace)));
        content.addView(this.dialogButton(StringResources.cancel, new CancelToastClick(this)));
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(DrawableRes.dialogIcon).setTitle(StringResources.operationTitle).setMessage(StringResources.storageUnavailable);
        builder.setCustomView(content);
        this.listDialog = builder.create();
        this.listDialog.show();
    }

    private Button dialogButton(int textRes, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(textRes);
        button.setOnClickListener(listener);
        return button;
    }

    static void applyItems(PrivacyCloudPersonal personal, List items, long freeSpace) {
        new BackupSelectionDialog(personal, StringResources.backupContentTitle, StringResources.upgradeMessage,
                StringResources.upgradeHint, items, freeSpace, new SelectionApplyClick(personal),
                new CloseDialogClick(personal)).show();
    }

    static void applyExcludedItems(PrivacyCloudPersonal personal, List items, long freeSpace) {
        new BackupSelectionDialog(personal, StringResources.backupContentTitle, StringResources.storageUnavailable,
                StringResources.noneSelected, items, freeSpace, new SelectionOkClick(personal),
                new DismissDialogClick(personal)).show();
    }

    static void setSelectedFlags(PrivacyCloudPersonal personal, boolean[] flags) {
        personal.selectedFlags = flags;
    }

    /** The items that fit in the cloud space are backed up. */
    static void setSelectedItems(PrivacyCloudPersonal personal, Vector items) {
        // Stored first because startUpload reads the subset and then clears it.
        personal.selectedItems = items;
        personal.startUpload();
    }

    /** The items that fit on the phone are restored. */
    static void applyRestoreSelection(PrivacyCloudPersonal personal, Vector items) {
        // Stored first because startDownload reads the subset and then clears it.
        personal.selectedItems = items;
        personal.startDownload();
    }

    // ---- results ----

    /**
     * Shows the outcome of a finished transfer. v1 to v4 are the sizes of SMS and call log,
     * contacts (or images), images and videos, v5 to v8 the item counts.
     */
    static void startSyncFlow(PrivacyCloudPersonal personal, long v1, long v2, long v3, long v4, long v5, long v6,
            long v7, long v8, boolean failed, boolean backup, boolean showDialog) {
        // active is cleared before refreshState, so the status line shows the selection again
        // instead of the last progress text.
        active = false;
        // Stored for the later dialogs that read lastSizes.
        personal.remember(v1, v2, v3, v4, v5, v6, v7, v8);
        personal.hideProgress();
        // Only a successful backup updates the last backup time. It is written before refreshState
        // so the new date is shown.
        if (backup && !failed) {
            PreferenceStore.getInstance(personal).setLastBackup(System.currentTimeMillis());
        }
        personal.refreshState();
        if (showDialog) {
            int title = backup ? (failed ? StringResources.logBackupFailed : StringResources.logBackupSuccess)
                    : (failed ? StringResources.logRestoreFailed : StringResources.logRestoreSuccess);
            // Here the file total adds all four counts, v5 to v8.
            personal.showWarning(personal.getString(title), personal.describeSizes(v1, v2, v3, v4, v5 + v6 + v7 + v8));
        }
    }

    /** Outcome of a restore that only brought back contacts. */
    static void startRestoreFlow(PrivacyCloudPersonal personal, boolean failed, long contactCount, boolean direct) {
        // Ends like startSyncFlow, but leaves lastSizes untouched and writes no backup time.
        active = false;
        personal.hideProgress();
        personal.refreshState();
        // The count is passed to the format string as text.
        String count = personal.getString(StringResources.firstCountFormat, String.valueOf(contactCount));
        personal.showWarning(personal.getString(failed ? StringResources.logRestoreFailed : StringResources.logRestoreSuccess),
                count);
    }

    private void remember(long v1, long v2, long v3, long v4, long v5, long v6, long v7, long v8) {
        // Copied into the existing array, so dialogs built from lastSizes afterwards see these
        // values.
        long[] v = {v1, v2, v3, v4, v5, v6, v7, v8};
        System.arraycopy(v, 0, this.lastSizes, 0, 8);
    }

    /** Asks how to go on after an interrupted transfer; the click shows what was done. */
    private void showStoppedDialog(boolean failed, DialogClickFactory positive) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(DrawableRes.dialogIcon);
        // The title depends on the mode and on whether the transfer failed or the user stopped it.
        // The file total adds only counts 4 and 5.
        int title = this.mode == 1 ? (failed ? StringResources.logRestoreFailed : StringResources.listCancelled)
                : (failed ? StringResources.logBackupFailed : StringResources.actionCancelled);
        builder.setTitle(title);
        builder.setMessage(this.describeSizes(this.lastSizes[0], this.lastSizes[1], this.lastSizes[2], this.lastSizes[3],
                this.lastSizes[4] + this.lastSizes[5]));
        builder.setPositiveButton(StringResources.ok, positive.create(this.lastSizes));
        builder.setNegativeButton(StringResources.cancel, new PersonalNeutralClickListener(this));
        builder.create().show();
    }

    private interface DialogClickFactory {
        android.content.DialogInterface.OnClickListener create(long[] v);
    }

    // UploadListener

    @Override
    public void onItemsAdded(List items, long freeSpace) {
        // The progress bar is hidden before the space dialog offers fewer items or an upgrade.
        this.hideProgress();
        this.showActionDialog(items, freeSpace);
    }

    @Override
    public void onPartFinished(int attempt, long done, long total) {
        // showProgress(0, ...) also switches mode to backup.
        this.showProgress(0, done, total);
    }

    @Override
    public void onCancel() {
        // Cleared so that refreshState may rewrite the status line.
        active = false;
        this.hideProgress();
        this.showWarning(this.getString(StringResources.backupNoneSelectedTitle), this.getString(StringResources.backupNoneSelectedText));
    }

    @Override
    public void onErrorMessage(String title, String content) {
        active = false;
        this.hideProgress();
        this.showWarning(title, content);
    }

    /** Backup finished with everything sent. */
    @Override
    public void onProgress(long v1, long v2, long v3, long v4, long v5, long v6, long v7, long v8) {
        startSyncFlow(this, v1, v2, v3, v4, v5, v6, v7, v8, false, true, true);
    }

    /** Backup ended with a part not sent. */
    @Override
    public void onSpeedUpdate(long v1, long v2, long v3, long v4, long v5, long v6, long v7, long v8) {
        active = false;
        this.hideProgress();
        // remember runs before showStoppedDialog, which reads lastSizes for both its message and
        // its button.
        this.remember(v1, v2, v3, v4, v5, v6, v7, v8);
        this.showStoppedDialog(true, v -> new PrivacyCloudDialogListener(this, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]));
    }

    /** Backup stopped by the user. */
    @Override
    public void onSizeUpdate(long v1, long v2, long v3, long v4, long v5, long v6, long v7, long v8) {
        active = false;
        this.hideProgress();
        this.remember(v1, v2, v3, v4, v5, v6, v7, v8);
        this.showStoppedDialog(false, v -> new PersonalSyncDialogClickListener(this, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]));
    }

    // SizeListener

    /** Restore finished with everything received. */
    @Override
    public void onBackupSizes(long v1, long v2, long v3, long v4, long v5, long v6, long v7, long v8) {
        startSyncFlow(this, v1, v2, v3, v4, v5, v6, v7, v8, false, false, true);
    }

    /** Restore ended with a part not received. */
    @Override
    public void onRestoreSizes(long v1, long v2, long v3, long v4, long v5, long v6, long v7, long v8) {
        active = false;
        this.hideProgress();
        this.remember(v1, v2, v3, v4, v5, v6, v7, v8);
        this.showStoppedDialog(true, v -> new ConfirmSyncClick(this, false, v[5], this, v[0], v[1], v[2], v[3], v[4], v[6], v[7]));
    }

    /** Restore stopped by the user. */
    @Override
    public void onClearSizes(long v1, long v2, long v3, long v4, long v5, long v6, long v7, long v8) {
        active = false;
        this.hideProgress();
        this.remember(v1, v2, v3, v4, v5, v6, v7, v8);
        this.showStoppedDialog(false, v -> new SyncNowClick(this, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]));
    }

    @Override
    public void onCount(int attempt, long done, long total) {
        // showProgress(1, ...) also switches mode to restore.
        this.showProgress(1, done, total);
    }

    @Override
    public void onMessage(String title, String message) {
        active = false;
        this.hideProgress();
        this.showWarning(title, message);
    }

    @Override
    public void onList(List items, long freeSpace) {
        this.hideProgress();
        this.showListDialog(items, freeSpace);
    }

    /** Nothing in the cloud to restore. */
    @Override
    public void onFinish() {
        active = false;
        this.hideProgress();
        this.showWarning(this.getString(StringResources.restoreNoneSelectedTitle), this.getString(StringResources.noneSelected));
    }

    // ---- deleting the cloud copy ----

    final void deleteSelected() {
        this.unchecked = true;
        CheckBox sureBox = new CheckBox(this);
        sureBox.setText(StringResources.deleteMessage);
        sureBox.setOnCheckedChangeListener(new PrivacyCloudCheckListener(this));
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setIcon(DrawableRes.dialogIcon).setTitle(StringResources.deleteTitle);
        builder.setMessage(this.describeSelection(this.backupFlags));
        builder.setCustomView(sureBox);
        builder.setPositiveButton(StringResources.delete, new PersonalConfirmListener(this));
        builder.setNegativeButton(StringResources.cancel, new PersonalDialogDismissListener(this));
        builder.create().show();
    }

    /** Deletes the cloud copy of the backup types once the box was ticked. */
    final void confirmChoice() {
        // unchecked is set true each time the delete dialog opens, and nothing is deleted until it
        // is cleared.
        if (this.unchecked) {
            Toast.makeText(this, StringResources.noneSelected, Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(this.getString(StringResources.syncProgressMessage));
        dialog.setOnKeyListener(new MenuKeyDismissListener(this));
        this.statusDialog = dialog;
        dialog.show();
        // Uses the backup flags whatever the current mode is.
        CloudOperationHelper.getInstance(this).startScan(BackupUtils.typesFromFlags(this.backupFlags), this);
    }

    @Override
    public void onTaskCompleted() {
        // All three outcomes close the progress dialog; only success shows a toast and registers
        // the state bar again.
        this.dismissStatusDialog();
        Toast.makeText(this, StringResources.taskSucceeded, Toast.LENGTH_SHORT).show();
        this.stateBar.registerListener();
    }

    @Override
    public void onTaskFailed() {
        this.dismissStatusDialog();
    }

    @Override
    public void onTaskCancelled() {
        this.dismissStatusDialog();
    }

    // ---- screen state ----

    final void refreshStatus() {
        this.stateBar.reconnect();
        this.refreshState();
    }

    final void refreshState() {
        long last = PreferenceStore.getInstance(this).getLastBackup();
        // A stored time of 0 or less means no backup has been made yet.
        this.lastBackupText.setText(last > 0 ? BackupUtils.formatDate(last) : this.getString(StringResources.noneSelected));
        // While a transfer runs the status line keeps its progress text.
        if (!active) {
            this.statusText.setText(this.describeSelection(this.mode == 1 ? this.restoreFlags : this.backupFlags));
        }
    }

    private void showProgress(int operation, long done, long total) {
        // Sets the mode too, so a watched transfer decides what retry and refreshState use.
        this.mode = operation;
        int percent = BackupUtils.percentOf(done, total, 100);
        if (operation == 0) {
            this.backupProgress.setVisibility(View.VISIBLE);
            this.restoreProgress.setVisibility(View.GONE);
            this.backupProgress.setProgress(percent);
        } else {
            this.restoreProgress.setVisibility(View.VISIBLE);
            this.backupProgress.setVisibility(View.GONE);
            this.restoreProgress.setProgress(percent);
        }
        this.statusText.setText(this.getString(StringResources.logTransferredFormat, BackupUtils.formatFileSize(this, done))
                + " / " + BackupUtils.formatFileSize(this, total));
    }

    private void hideProgress() {
        this.backupProgress.setVisibility(View.GONE);
        this.restoreProgress.setVisibility(View.GONE);
    }

    /** The names of the set flags joined with commas, or the "nothing" text. */
    private String describeSelection(boolean[] flags) {
        String[] names = this.getResources().getStringArray(ResourceIdsA.firstId);
        StringBuilder sb = new StringBuilder();
        // Bounded by the shorter of flags and names, so flags without a name are ignored.
        for (int i = 0; i < flags.length && i < names.length; i++) {
            if (flags[i]) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(names[i]);
            }
        }
        return sb.length() == 0 ? this.getString(StringResources.noneSelected) : sb.toString();
    }

    private String describeSizes(long v1, long v2, long v3, long v4, long count) {
        // Sizes v1 to v4 are summed into one total; count is shown as given.
        return this.getString(StringResources.logTotalBytesFormat, BackupUtils.formatFileSize(this, v1 + v2 + v3 + v4)) + "\n"
                + this.getString(StringResources.logTotalFilesFormat, String.valueOf(count));
    }
}
