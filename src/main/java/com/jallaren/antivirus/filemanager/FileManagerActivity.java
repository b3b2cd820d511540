package com.jallaren.antivirus.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.nqmobile.antivirus20.retail.R;

import java.util.LinkedHashSet;

/**
 * Custom scan picker. Row 0 chooses the whole SD card, row 1 adds the installed apps; the scan
 * button starts a custom scan, which takes the choice from the static fields and clears them.
 */
public class FileManagerActivity extends Activity {
	/**
	 * Read once at class load, so the path stays fixed for the life of the process.
	 */
	public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath();
	/** Files and folders chosen for the custom scan. */
	public static LinkedHashSet selectedFiles = new LinkedHashSet();
	/** The custom scan also covers the installed apps. */
	public static boolean keepSelection = false;

	String[] menuTitles;
	View customScanButton;

	/**
	 * A plain intent: the picker takes no extras.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, FileManagerActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_manager);
		menuTitles = new String[] { getString(R.string.file_manager_sdcard),
				getString(R.string.file_manager_apps) };
		customScanButton = findViewById(R.id.file_manager_scan);
		// Enabled only when apps or at least one file are chosen. The field is public and may be
		// null.
		customScanButton.setEnabled(keepSelection
				|| (selectedFiles != null && selectedFiles.size() > 0));
		customScanButton.setOnClickListener(new CustomScanClickListener(this));
		((ListView) findViewById(R.id.file_manager_list)).setAdapter(new ScanSwitchAdapter(this, this));
	}
}
