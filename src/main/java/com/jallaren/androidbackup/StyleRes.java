package com.jallaren.androidbackup;

/**
 * Styles of the backup module.
 */
public final class StyleRes {
    /**
     * Copies R.style.BackupAlertDialog, so renaming that style breaks the build here.
     */
    public static final int a = R.style.BackupAlertDialog;

    private StyleRes() {
    }
}
