package com.jallaren.androidbackup;

/**
 * Layouts of the backup screens, dialogs, rows and custom views.
 */
public final class LayoutRes {
    /**
     * Each field copies an R layout id, so removing or renaming a layout file breaks the build
     * here. A layout inflated from this list yields only the views it declares, and lookups of any
     * other id give null.
     */
    public static final int popupList = R.layout.popup_list;
    public static final int popupListItem = R.layout.popup_list_item;
    public static final int privacyCloudWelcome = R.layout.privacy_cloud_welcome;
    public static final int settings = R.layout.backup_settings;
    public static final int autoBackupDialog = R.layout.auto_backup_dialog;
    public static final int backupContentDialog = R.layout.backup_content_dialog;
    public static final int privacyCloudLogs = R.layout.privacy_cloud_logs;
    public static final int storageCapacityDetail = R.layout.storage_capacity_detail;
    public static final int privacyLogItem = R.layout.privacy_log_item;
    public static final int l = R.layout.backup_alert_dialog;
    public static final int select_dialog = R.layout.select_dialog;
    public static final int m = R.layout.backup_multi_choice_item;
    public static final int h = R.layout.backup_options_dialog;
    public static final int backup_item = R.layout.backup_item;
    public static final int cloud_state_text = R.layout.cloud_state_text;
    public static final int n = R.layout.backup_single_choice_item;
    public static final int title_action_bar = R.layout.title_action_bar;
    public static final int cloud_state_bar = R.layout.cloud_state_bar;
    public static final int expired_members_storage_bar = R.layout.expired_members_storage_bar;
    public static final int select_list_item = R.layout.select_list_item;

    private LayoutRes() {
    }
}
