package com.jallaren.androidbackup;

/**
 * View ids of the backup dialogs, rows and custom views.
 */
public final class IdRes {
    /**
     * Each field only copies an R id, so renaming an id in XML breaks the build here rather than
     * at runtime. findViewById with one of these returns null when the inflated layout does not
     * declare it.
     */
    public static final int popupListView = R.id.popup_list_view;
    public static final int logSummary = R.id.log_summary;
    public static final int logTotalBytes = R.id.log_total_bytes;
    public static final int logTransferred = R.id.log_transferred;
    public static final int logTotalFiles = R.id.log_total_files;
    public static final int logCount = R.id.log_count;
    public static final int logDivider = R.id.log_divider;
    /**
     * The short names stand as they are. Each still maps to exactly one id, so check the R id on
     * the right before reusing a field elsewhere.
     */
    public static final int Z = R.id.alert_icon;
    public static final int bn = R.id.alert_title;
    public static final int bo = R.id.alert_title_layout;
    public static final int aD = R.id.alert_positive_button;
    public static final int aw = R.id.alert_negative_button;
    public static final int m = R.id.alert_button_layout;
    public static final int ao = R.id.alert_message;
    public static final int U = R.id.alert_custom_layout;
    public static final int ar = R.id.alert_list_layout;
    public static final int at = R.id.alert_list;
    public static final int bd = R.id.alert_choice_layout;
    public static final int bf = R.id.alert_choice_list;
    public static final int title = R.id.title;
    public static final int text = R.id.text;
    public static final int ok_button = R.id.ok_button;
    public static final int cancel_button = R.id.cancel_button;
    public static final int list = R.id.list;
    public static final int as = R.id.choice_check;
    public static final int au = R.id.choice_text;
    public static final int aX = R.id.options_check_row;
    public static final int aY = R.id.options_message;
    public static final int aa = R.id.options_title;
    public static final int av = R.id.options_list;
    public static final int aE = R.id.options_confirm;
    public static final int ax = R.id.options_cancel;
    public static final int aW = R.id.options_check_icon;
    public static final int item_title = R.id.item_title;
    public static final int item_subtitle = R.id.item_subtitle;
    public static final int item_check = R.id.item_check;
    public static final int usage_text = R.id.usage_text;
    public static final int state_container = R.id.state_container;
    public static final int bg = R.id.single_choice_text;
    public static final int be = R.id.single_choice_check;
    public static final int title_text = R.id.title_text;
    public static final int action_button = R.id.action_button;
    public static final int quota_layout = R.id.quota_layout;
    public static final int progress_layout = R.id.progress_layout;
    public static final int storage_progress = R.id.storage_progress;
    public static final int cloud_icon = R.id.cloud_icon;
    public static final int expired_storage_bar = R.id.expired_storage_bar;
    public static final int storage_text = R.id.storage_text;
    public static final int state_layout = R.id.state_layout;
    public static final int state_progress = R.id.state_progress;
    public static final int state_text = R.id.state_text;
    public static final int retry_button = R.id.retry_button;
    public static final int bar_layout = R.id.bar_layout;
    public static final int bar_image = R.id.bar_image;
    public static final int check_icon = R.id.check_icon;

    private IdRes() {
    }
}
