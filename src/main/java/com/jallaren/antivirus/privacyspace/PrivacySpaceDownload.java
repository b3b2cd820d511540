/*
 * Runs the screen that downloads and installs the package named by PACKAGE_NAME, driving a
 * DownloadTask and reacting to its callbacks. onCreate builds the download paths under external
 * storage and binds the views. It then does one of four things: reports a directory failure, shows
 * the installed panel when the apk is already complete, starts a new task, or reattaches to the
 * task kept in the static downloadTask. The task reports back through onProgress and onResult,
 * which update the progress bar, the size text and the pause and retry buttons. onResume switches
 * to the installed panel whenever the package is found on the device.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.download.DownloadEvent;
import com.jallaren.antivirus.download.DownloadListener;
import com.jallaren.antivirus.download.DownloadState;
import com.jallaren.antivirus.download.DownloadTask;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;

public class PrivacySpaceDownload extends Activity implements DownloadListener {
    private final String downloadUrl = AntivirusHelper.serverUrl("http://downloads.example/pkgs/app.apk");
    public static final String PACKAGE_NAME = "com.jallaren.ps";
    /**
     * These defaults are replaced in onCreate; with a storage root of /storage/emulated/0 they
     * become /storage/emulated/0/downloads/ and /storage/emulated/0/downloads/vault.apk.
     */
    public static String apkPath = "/mnt/sdcard/downloads/vault.apk";
    public static String downloadDir = "/mnt/sdcard/downloads/";
    /**
     * Static, so a download outlives this activity instance and is shared by later instances in
     * the process, which reattach to it instead of starting a second one.
     */
    public static DownloadTask downloadTask = null;
    private LinearLayout downloadLayout;
    private LinearLayout installedLayout;
    TextView sizeText;

    String tag = "PrivacySpaceDownload";
    Button pauseButton, restoreButton;
    private Button installButton, cancelButton;
    TextView stateText;
    private ProgressBar progressBar;
    private final int errorCode = 18;

    private View.OnClickListener cancelListener = new CancelDownloadClickListener(this);
    private View.OnClickListener pauseListener = new PauseDownloadClickListener(this);
    private View.OnClickListener restoreListener = new RestoreDownloadClickListener(this);
    private View.OnClickListener installListener = new InstallVaultClickListener(this);

    final String getResString(int id) {
        return getResources().getString(id);
    }

    /**
     * Integer division truncates to whole kilobytes, so 1536000 of 3072000 bytes reads
     * "1500K/3000K".
     */
    private String formatProgress(long current, long total) {
        String r = Long.toString(current / 1024) + "K";
        r += "/";
        r += Long.toString(total / 1024) + "K";
        return r;
    }

    private void updateProgress(int percent) {
        progressBar.setProgress(percent);
    }

    /**
     * Must run after setContentView, and before any onResult or onProgress call, since those write
     * to these fields.
     */
    private void bindViews() {
        downloadLayout = (LinearLayout) findViewById(R.id.priv_download_vault);
        installedLayout = (LinearLayout) findViewById(R.id.priv_download_vault_ok);
        stateText = (TextView) findViewById(R.id.download_state_tip);
        sizeText = (TextView) findViewById(R.id.downloaded_size_tip);
        pauseButton = (Button) findViewById(R.id.pause);
        restoreButton = (Button) findViewById(R.id.restore);
        cancelButton = (Button) findViewById(R.id.cancel);
        installButton = (Button) findViewById(R.id.priv_btn_install_vault);

        pauseButton.setOnClickListener(pauseListener);
        restoreButton.setOnClickListener(restoreListener);
        cancelButton.setOnClickListener(cancelListener);
        installButton.setOnClickListener(installListener);
        progressBar = (ProgressBar) findViewById(R.id.vault_download_progress);
    }

    @Override
    public Context getContext() {
        return this.getApplicationContext();
    }

    @Override
    public Intent createIntent(Context context, DownloadEvent event) {
        return new Intent(context, PrivacySpaceDownload.class);
    }

    @Override
    public void onResult(int reason) {
        // Reason 0 shows the installed panel. Reason 18 shows the write-failure text and also
        // pushes EFailed into the task. Any other reason shows the generic failure text and leaves
        // the task state alone; both failure branches offer retry.
        if (0 == reason) {
            downloadLayout.setVisibility(View.GONE);
            installedLayout.setVisibility(View.VISIBLE);
        } else if (18 == reason) {
            stateText.setText(R.string.write_to_sdcard_fail);
            restoreButton.setVisibility(View.VISIBLE);
            restoreButton.setText(R.string.retry_download);
            pauseButton.setVisibility(View.GONE);
            // The task is null when onCreate reports 18 for a missing directory before any task
            // exists.
            if (null != downloadTask) {
                downloadTask.handleEvent(DownloadEvent.EFailed);
            }
        } else {
            stateText.setText(R.string.download_fail);
            restoreButton.setVisibility(View.VISIBLE);
            restoreButton.setText(R.string.retry_download);
            pauseButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(long cur, long total) {
        // A total of zero or less is skipped to avoid dividing by zero. Clamping keeps the bar at
        // most 100: cur 600 of total 500 gives 100, and 2000000 of 8000000 gives 25, computed in
        // long before the cast.
        if (total > 0) {
            if (cur > total) cur = total;
            updateProgress((int)
                    (cur * 100 / total));
            sizeText.setText(formatProgress(cur, total));
        }
    }

    boolean ensureDownloadDir() {
        boolean retval = false;
        boolean exists = false;
        if (null != downloadDir) {
            File f = new File(downloadDir);
            exists = f.exists();
            // The exists check comes first because mkdirs returns false for a directory that is
            // already there. The result is false when downloadDir is null or creation fails.
            if (exists || f.mkdirs()) {
                retval = true;
            }
        }
        return retval;
    }

    void checkVaultInstalled() {
        PackageInfo pi = FileSizeFormatter.getPackageInfo(this, PACKAGE_NAME);
        // A null result means the package is absent and the layouts stay unchanged.
        if (null != pi) {
            downloadLayout.setVisibility(View.GONE);
            installedLayout.setVisibility(View.VISIBLE);
            installButton.setText(R.string.priv_goto_space);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.priv_space_download);

        TextView acVUDel = (TextView) findViewById(R.id.activity_name);
        // Either form of root gets exactly one slash before downloads/. An empty or null root
        // keeps the static defaults.
        downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (null != downloadDir && downloadDir.length() > 0) {
            if (!downloadDir.endsWith("/")) downloadDir += "/downloads/";
            else downloadDir += "downloads/";
            apkPath = downloadDir + "vault.apk";
        }
        acVUDel.setText(R.string.priv_privacy_space);
        bindViews();
        // The order matters: the directory check comes first, then a finished file, then creating
        // a task or reattaching to one.
        if (!ensureDownloadDir()) {
            this.onResult(18);
        } else if ((null == downloadTask || downloadTask.getState() == DownloadState.ECompleted)
                && new File(apkPath).exists()) {
            downloadLayout.setVisibility(View.GONE);
            installedLayout.setVisibility(View.VISIBLE);
        } else {
            if (downloadTask == null) {
                // If the constructor throws, downloadTask stays null and the check below shows the
                // failure text. If configure or start throws, the task is kept in its current
                // state.
                try {
                    Logger.logVerbose(tag, "onCreate()PrivacySpaceDownload...");

                    downloadTask = new DownloadTask(this, downloadUrl, apkPath);
                    downloadTask.configure(13, R.string.tip_downloading_vault, R.string.tip_downloading_vault_succeed,
                            R.string.tip_downloading_vault_paused, R.string.download_fail);
                    downloadTask.start();

                } catch (Exception e) {
                    Logger.logVerbose(tag, "Exception occured in nqDownload.");
                }
            } else {
                // Redirects the surviving task's callbacks to this new instance, then fills the
                // bar at once from its saved sizes.
                downloadTask.setListener(this);
                this.onProgress(downloadTask.getDownloadedSize(), downloadTask.getTotalSize());
            }

            // A running task falls through both branches and keeps the layout defaults.
            if (null == downloadTask || downloadTask.getState() == DownloadState.EFailed) {
                stateText.setText(R.string.download_fail);
                restoreButton.setVisibility(View.VISIBLE);
                restoreButton.setText(R.string.retry_download);
                pauseButton.setVisibility(View.GONE);
            } else if (downloadTask.getState() == DownloadState.EPaused) {
                stateText.setText(R.string.tip_downloading_paused);
                pauseButton.setVisibility(View.GONE);
                restoreButton.setVisibility(View.VISIBLE);
                restoreButton.setText(R.string.restore_download);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on each return to the screen, so installing the package outside
        // this screen flips the panel on return.
        checkVaultInstalled();
    }
}
