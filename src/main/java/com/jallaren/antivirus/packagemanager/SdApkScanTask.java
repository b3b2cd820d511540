/*
 * Walks external storage for .apk files and adds one list item per readable package. The walk runs
 * off the UI thread, breadth-first over a queue of directories and skipping the backup directory.
 * On the UI thread, each published item is added through the adapter and its name is shown in the
 * progress dialog. When the walk ends, the list is sorted by file name and the dialog is
 * dismissed.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;

import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class SdApkScanTask extends AsyncTask<Void, PackageListItem, Void> {

	final PackageSDActivity activity;

	/**
	 * Read once when the task is created; the walk starts here.
	 */
	String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	ProgressDialog progressDialog = null;

	SdApkScanTask(PackageSDActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Built on the UI thread before the walk so that loading is reset to false before
		// scanDirectory first reads it.
		progressDialog = createProgressDialog();
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return scanSdCard(params);
	}

	@Override
	protected void onProgressUpdate(PackageListItem... values) {
		addSdApkItem(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		showSdScanResult(result);
	}

	private ProgressDialog createProgressDialog() {
		activity.loading = false;
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog
				.setOnCancelListener(new ScanCancelListener(this));
		// Cancelling stops the walk through ScanCancelListener, but the task itself is not
		// cancelled, so onPostExecute still sorts the items found so far.
		progressDialog.setCancelable(true);
		progressDialog.setTitle(R.string.package_scaning);
		progressDialog.setMessage("");

		return progressDialog;
	}

	private void scanDirectory(String directory) {
		File folder = new File(directory);
		if (folder.exists()) {
			// A directory is walked; a plain file at the start path is checked on its own below.
			if (!folder.isFile()) {
				ArrayList<File> inputFileList = new ArrayList<File>();
				inputFileList.add(folder);
				// Taking from the front and appending subdirectories gives breadth-first order, so
				// files directly under the root are published before any in its subfolders.
				while (inputFileList != null && inputFileList.isEmpty() != true) {
					File[] files = inputFileList.remove(0).listFiles();
					// listFiles returns null for a directory that cannot be listed, and that
					// directory is skipped.
					if (files != null) {
						for (File f : files) {
							// Checked before every entry, so a cancel stops the walk within one
							// file.
							if (activity.loading) {
								inputFileList.clear();
								return;
							}

							// The suffix match is case-sensitive, so "APP.APK" is not listed.
							if (f.isFile() && f.getName().endsWith(".apk")) {
								// create package item, and then prepare to
								// show the result on ui thread
								Object[] result = JallaRenPackageManager.loadPackageInfo(f.getAbsolutePath(), activity);
								// Files that cannot be parsed as a package are skipped silently.
								// Otherwise element 1 of the result becomes the item's icon and
								// element 2 its package name.
								if (result != null) {
									PackageListItem p = new PackageListItem(
											f.getName(),
											f.getAbsolutePath(),
											FileSizeFormatter.formatSize(f.length()),
											(String) result[0]);
									p.setIcon((Drawable) result[1]);
									p.setPackageName((String) result[2]);
									publishProgress(p);
								}
							} else if (f.isDirectory()
									&& !f.getPath().equals(JallaRenPackageManager.BACKUP_DIR)) {
								inputFileList.add(f);
							}
						}// end of inner for
					}// end of if(files != null)
				}// end of while
			}// end of if(!folder.isFile())
			else {
				// check if it's an apk file
				if (folder.getName().endsWith(".apk")) {
					// create package item, and then prepare to show the
					// result on ui thread
					Object[] result = JallaRenPackageManager.loadPackageInfo(folder.getAbsolutePath(), activity);
					if (result != null) {
						PackageListItem p = new PackageListItem(folder.getName(),
										folder.getAbsolutePath(),
										FileSizeFormatter.formatSize(folder.length()),
										(String) result[0]);
						p.setIcon((Drawable) result[1]);
						p.setPackageName((String) result[2]);
						publishProgress(p);
					}
				}
			}
		}// end of if(folder.exists)
	}

	protected Void scanSdCard(Void... params) {
		scanDirectory(sdPath);
		return null;
	}

	protected void showSdScanResult(Void result) {
		FileNameComparator comparator = new FileNameComparator(this);
		// Items arrive in walk order, so the whole list is sorted once here.
		Collections.sort(activity.items, comparator);

		activity.adapter.notifyDataSetChanged();
		progressDialog.dismiss();
	}

	protected void addSdApkItem(PackageListItem... values) {
		PackageListItem p = values[0];
		// Null items are ignored.
		if (p != null) {
			progressDialog.setMessage(String.format("%s   %s",
							(activity.getString(R.string.package_scaning_item) + " ").toString(),
							p.getDisplayName()));

			activity.adapter.addItem(p);
		}
	}
}
