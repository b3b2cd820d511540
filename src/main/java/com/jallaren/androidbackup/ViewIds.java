package com.jallaren.androidbackup;

/**
 * View ids of the backup activities (settings, logs, storage detail, welcome).
 */
public final class ViewIds {
    /**
     * These ids are shared by several activities. findViewById returns null when the current
     * layout lacks an id, so each screen may rely only on the ids its own layout declares.
     */
    public static final int welcomeNext = R.id.welcome_next;
    public static final int storageItem = R.id.storage_item;
    public static final int backupRefreshItem = R.id.backup_refresh_item;
    public static final int backupDirectoryItem = R.id.backup_directory_item;
    public static final int accountItem = R.id.account_item;
    public static final int privacyLogsItem = R.id.privacy_logs_item;
    public static final int backupPathText = R.id.backup_path_text;
    public static final int quotaItem = R.id.quota_item;
    public static final int autoBackupText = R.id.auto_backup_text;
    public static final int backupContentText = R.id.backup_content_text;
    public static final int cloudStateText = R.id.cloud_state_text;
    /**
     * The four rows and the four checks go never, daily, weekly, monthly, the same order as
     * StringResources periodNever to periodMonthly. Keep the row, check and label lists aligned.
     */
    public static final int periodNeverItem = R.id.period_never_item;
    public static final int periodDailyItem = R.id.period_daily_item;
    public static final int periodWeeklyItem = R.id.period_weekly_item;
    public static final int periodMonthlyItem = R.id.period_monthly_item;
    public static final int periodNeverCheck = R.id.period_never_check;
    public static final int periodDailyCheck = R.id.period_daily_check;
    public static final int periodWeeklyCheck = R.id.period_weekly_check;
    public static final int periodMonthlyCheck = R.id.period_monthly_check;
    /**
     * There are four content rows and checks, but only three size texts and three count texts
     * below, so the fourth content item has no size or count view.
     */
    public static final int contentFirstItem = R.id.content_first_item;
    public static final int contentSecondItem = R.id.content_second_item;
    public static final int contentThirdItem = R.id.content_third_item;
    public static final int contentFourthItem = R.id.content_fourth_item;
    public static final int contentFirstCheck = R.id.content_first_check;
    public static final int contentSecondCheck = R.id.content_second_check;
    public static final int contentThirdCheck = R.id.content_third_check;
    public static final int contentFourthCheck = R.id.content_fourth_check;
    public static final int logsList = R.id.logs_list;
    public static final int logsEmpty = R.id.logs_empty;
    public static final int menuButton = R.id.menu_button;
    public static final int storageLoading = R.id.storage_loading;
    public static final int storageEmpty = R.id.storage_empty;
    public static final int storageTable = R.id.storage_table;
    public static final int firstSizeText = R.id.first_size_text;
    public static final int secondSizeText = R.id.second_size_text;
    public static final int thirdSizeText = R.id.third_size_text;
    public static final int firstCountText = R.id.first_count_text;
    public static final int secondCountText = R.id.second_count_text;
    public static final int thirdCountText = R.id.third_count_text;
    public static final int cloudStateBar = R.id.cloud_state_bar;
    public static final int refreshButton = R.id.refresh_button;
    public static final int upgradeLayout = R.id.upgrade_layout;
    public static final int upgradeText = R.id.upgrade_text;
    public static final int upgradeButton = R.id.upgrade_button;

    // The backup and restore screen (ui.PrivacyCloudPersonal, layout main).
    public static final int personalTitleBar = R.id.personal_title_bar;
    public static final int personalStateBar = R.id.personal_state_bar;
    public static final int personalLastBackupText = R.id.personal_last_backup_text;
    public static final int personalStatusText = R.id.personal_status_text;
    public static final int personalBackupProgress = R.id.personal_backup_progress;
    public static final int personalRestoreProgress = R.id.personal_restore_progress;
    public static final int personalBackupButton = R.id.personal_backup_button;
    public static final int personalRestoreButton = R.id.personal_restore_button;
    public static final int personalTransferButton = R.id.personal_transfer_button;
    public static final int personalRetryButton = R.id.personal_retry_button;
    public static final int personalRefreshButton = R.id.personal_refresh_button;
    public static final int personalDeleteButton = R.id.personal_delete_button;

    private ViewIds() {
    }
}
