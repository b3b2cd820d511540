package com.jallaren.androidbackup;

/**
 * String resources of the backup screens, dialogs and logs.
 */
public final class StringResources {
    /**
     * Only resource ids are kept here. Wording and translations live in the string resources, and
     * editing a shared string changes every field that points at it.
     */
    public static final int cancel = R.string.label_cancel;
    public static final int ok = R.string.label_ok;
    public static final int delete = R.string.label_delete;
    /**
     * The same string as ok; a separate confirm label needs its own resource.
     */
    public static final int confirm = R.string.label_ok;
    public static final int upgrade = R.string.label_upgrade;
    public static final int J = R.string.backup_login_required_message;
    /**
     * IdRes, LayoutRes and DrawableRes reuse some of these short names (aD, j, m, h, n) for other
     * resources, so the class prefix decides which resource is meant.
     */
    public static final int aD = R.string.backup_login_required_title;
    public static final int aG = R.string.backup_login;
    public static final int j = R.string.backup_not_now;
    public static final int SIZE_FORMAT = R.string.backup_size_format;
    public static final int SIZE_ZERO = R.string.backup_size_zero;
    public static final int actionCancelled = R.string.backup_action_cancelled;
    public static final int autoBackupProgressMessage = R.string.backup_auto_backup_progress;
    public static final int autoBackupTitle = R.string.backup_auto_backup_title;
    public static final int backupContentTitle = R.string.backup_content_title;
    public static final int backupNoneSelectedText = R.string.backup_none_selected_text;
    public static final int backupNoneSelectedTitle = R.string.backup_none_selected_title;
    public static final int backupPathMessage = R.string.backup_path_message;
    public static final int backupPathTitle = R.string.backup_path_title;
    public static final int bookmarks = R.string.backup_bookmarks;
    public static final int contacts = R.string.backup_contacts;
    public static final int music = R.string.backup_music;
    public static final int photos = R.string.backup_photos;
    public static final int cancel_tip = R.string.backup_cancel_tip;
    public static final int cancel_tip_active = R.string.backup_cancel_tip_active;
    public static final int clearLogs = R.string.backup_clear_logs;
    public static final int clearLogsConfirm = R.string.backup_clear_logs_confirm;
    public static final int cloud_state_failed = R.string.backup_cloud_state_failed;
    public static final int cloud_state_loading = R.string.backup_cloud_state_loading;
    public static final int defaultCallerName = R.string.backup_default_caller_name;
    public static final int defaultPath = R.string.backup_default_path;
    public static final int deleteMessage = R.string.backup_delete_message;
    public static final int deleteTitle = R.string.backup_delete_title;
    public static final int firstCountFormat = R.string.backup_first_count_format;
    public static final int secondCountFormat = R.string.backup_second_count_format;
    public static final int thirdCountFormat = R.string.backup_third_count_format;
    public static final int listCancelled = R.string.backup_list_cancelled;
    public static final int logAutoBackupFailed = R.string.backup_log_auto_backup_failed;
    public static final int logAutoBackupSuccess = R.string.backup_log_auto_backup_success;
    public static final int logBackupFailed = R.string.backup_log_backup_failed;
    public static final int logBackupSuccess = R.string.backup_log_backup_success;
    public static final int logRestoreFailed = R.string.backup_log_restore_failed;
    public static final int logRestoreSuccess = R.string.backup_log_restore_success;
    public static final int logOtherFailed = R.string.backup_log_other_failed;
    public static final int logOtherSuccess = R.string.backup_log_other_success;
    public static final int logCountFormat = R.string.backup_log_count_format;
    public static final int logCountUnit = R.string.backup_log_count_unit;
    public static final int logTotalBytesFormat = R.string.backup_log_total_bytes_format;
    public static final int logTotalFilesFormat = R.string.backup_log_total_files_format;
    public static final int logTransferredFormat = R.string.backup_log_transferred_format;
    public static final int loginRequired = R.string.backup_login_required;
    public static final int missingTokenToast = R.string.backup_missing_token;
    public static final int noTypeSelectedText = R.string.backup_no_type_selected_text;
    public static final int noTypeSelectedToast = R.string.backup_no_type_selected_toast;
    public static final int no_account = R.string.backup_no_account;
    public static final int noneSelected = R.string.backup_none_selected;
    public static final int operationTitle = R.string.backup_operation_title;
    /**
     * optionZeroLabel to optionThreeLabel are the same four strings as periodNever to
     * periodMonthly, in that order: 0 never, 1 daily, 2 weekly, 3 monthly. Editing a period text
     * changes the matching option label too.
     */
    public static final int optionZeroLabel = R.string.backup_period_never;
    public static final int optionOneLabel = R.string.backup_period_daily;
    public static final int optionTwoLabel = R.string.backup_period_weekly;
    public static final int optionThreeLabel = R.string.backup_period_monthly;
    public static final int periodNever = R.string.backup_period_never;
    public static final int periodDaily = R.string.backup_period_daily;
    public static final int periodWeekly = R.string.backup_period_weekly;
    public static final int periodMonthly = R.string.backup_period_monthly;
    public static final int personalMessageText = R.string.backup_personal_message_text;
    public static final int personalMessageTitle = R.string.backup_personal_message_title;
    public static final int photoPathPendingToast = R.string.backup_photo_path_pending;
    public static final int restoreNoneSelectedText = R.string.backup_restore_none_selected_text;
    public static final int restoreNoneSelectedTitle = R.string.backup_restore_none_selected_title;
    public static final int storageUnavailable = R.string.backup_storage_unavailable;
    public static final int storage_usage_format = R.string.backup_storage_usage_format;
    public static final int syncProgressMessage = R.string.backup_sync_progress;
    public static final int taskSucceeded = R.string.backup_task_succeeded;
    public static final int upgradeHint = R.string.backup_upgrade_hint;
    public static final int upgradeMessage = R.string.backup_upgrade_message;
    public static final int upgradeTitle = R.string.backup_upgrade_title;

    private StringResources() {
    }
}
