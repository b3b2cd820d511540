package com.jallaren.androidbackup;

/**
 * Drawables of the backup screens: check marks, toggles, dialog icons and progress bars.
 */
public final class DrawableRes {
    /**
     * The checkbox, radio, item and single-letter fields all resolve to check_on or check_off, so
     * changing either image changes every one of these states at once.
     */
    public static final int checkboxOn = R.drawable.check_on;
    public static final int checkboxOff = R.drawable.check_off;
    public static final int radioOn = R.drawable.check_on;
    public static final int radioOff = R.drawable.check_off;
    public static final int radioSelected = R.drawable.check_on;
    public static final int radioUnselected = R.drawable.check_off;
    public static final int checked = R.drawable.check_on;
    public static final int unchecked = R.drawable.check_off;
    public static final int item_checked = R.drawable.check_on;
    public static final int item_unchecked = R.drawable.check_off;
    public static final int h = R.drawable.check_on;
    public static final int g = R.drawable.check_off;
    public static final int o = R.drawable.check_on;
    public static final int n = R.drawable.check_off;
    public static final int toggleOn = R.drawable.switch_open;
    public static final int toggleOff = R.drawable.switch_close;
    public static final int dialogIcon = R.drawable.icon_alert_notemsg;
    public static final int listDialogIcon = R.drawable.icon_alert_notemsg;
    public static final int j = R.drawable.icon_alert_notemsg;
    public static final int menuButtonNormal = R.drawable.custom_settings_menu;
    public static final int menuButtonPressed = R.drawable.custom_settings_menu_pressed;
    public static final int popupBackground = R.drawable.settings_grey_bg;
    /**
     * Both progress backgrounds share member_function_grey_bg; giving restore a different look
     * needs a new resource, not an edit to that one.
     */
    public static final int backup_progress = R.drawable.backup_progress;
    public static final int backup_progress_bg = R.drawable.member_function_grey_bg;
    public static final int restore_progress = R.drawable.restore_progress;
    public static final int restore_progress_bg = R.drawable.member_function_grey_bg;

    private DrawableRes() {
    }
}
