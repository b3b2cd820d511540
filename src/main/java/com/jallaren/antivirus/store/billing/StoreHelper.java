/*
 * Static helpers for the store: elapsed-time arithmetic on millisecond timestamps, opening URLs,
 * per-app download directories under the app's files directory, a preference file of per-app
 * selected values, recursive deletion, capture bitmap loading and StoreDatabase lookups.
 */
package com.jallaren.antivirus.store.billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jallaren.antivirus.settings.Logger;

import java.io.File;
import java.util.Calendar;

public class StoreHelper {
	
	private static SharedPreferences selectedSoftIdPrefs = null;
	
	/**
	 * Whole hours between now and the timestamp, truncated and made positive, so a time 90 minutes
	 * in the past or in the future both give 1.
	 */
	public static int hoursSince(long milliseconds) {
		int hours = 0;
		long delta = currentTimeMillis() - milliseconds;
		hours = (int) (delta / (1000 * 60 * 60));
		if (hours < 0) {
			hours = -hours;
		}
		return hours;
	}

	/**
	 * Same as hoursSince but in minutes; 150,000 ms ago gives 2.
	 */
	public static int minutesSince(long milliseconds) {
		int minutes = 0;
		long delta = currentTimeMillis() - milliseconds;
		minutes = (int) (delta / (1000 * 60));
		if (minutes < 0) {
			minutes = -minutes;
		}
		return minutes;
	}

	public static long currentTimeMillis() {
		Calendar currentTime = Calendar.getInstance();
		return currentTime.getTimeInMillis();
	}
	
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; any failure, such as no
	 * app handling the URL, is printed and ignored.
	 */
	public static void openUrl(Context context,String url){
		try {
			Logger.logDebug("test", "down load url : "+url);
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Type 0 gives files/Nq_Download/softId/Icon/, type 1 the Capture/ variant, and any other type
	 * the files directory itself; a missing directory is created.
	 */
	public static String getDownloadDir(Context context, String softId,int type){
		String dir = context.getFilesDir().getAbsolutePath();
		if(type == 0){
			dir += String.format("/Nq_Download/%s/Icon/", new Object[] { softId });
		}else if(type == 1){
			dir += String.format("/Nq_Download/%s/Capture/", new Object[] { softId });
		}
		File fd = new File(dir);
		if (fd != null && !fd.exists()) {
			fd.mkdirs();
		}
		return dir;
	}
	
	public static void cancelAllDownloads(Context ctx) {
		try {
			StoreDatabase.getInstance(ctx).deleteOldRecords();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private static SharedPreferences getPrefs(Context ctx) {
		if (selectedSoftIdPrefs == null) {
			selectedSoftIdPrefs = ctx.getSharedPreferences("nq_score_selected_softid", Context.MODE_PRIVATE);
		}
		return selectedSoftIdPrefs;
	}
	
	/**
	 * Returns 0 for a softId never saved.
	 */
	public static int getSelectedValue(Context ctx, String softId) {
		return getPrefs(ctx).getInt(softId, 0);
	}
	
	public static void saveSelectedSoftId(Context ctx, String softId,int value) {
		Logger.logError("setSelectedSoftId", "setSelectedSoftId----");
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putInt(softId, value);
		editor.commit();

	}
	
	public static void clearSelectedSoftIds(Context ctx) {
		if (selectedSoftIdPrefs == null) {
			selectedSoftIdPrefs = ctx.getSharedPreferences("nq_score_selected_softid", Context.MODE_PRIVATE);
		}
    	SharedPreferences.Editor editor = selectedSoftIdPrefs.edit();
    	editor.clear();
    	editor.commit();
	}
	
	/**
	 * Always returns true, so the parent delete is tried after every child and succeeds once the
	 * directory is empty. Empty or unlistable directories are deleted at once; a missing path does
	 * nothing.
	 */
	public static boolean deleteRecursive(String fileOrDirPath) {
		File fileOrDirectory = new File(fileOrDirPath);
		if (fileOrDirectory.isDirectory()) {
			File[] children = fileOrDirectory.listFiles();
			if (children == null || children.length == 0) {
				fileOrDirectory.delete();

			} else {
				for (int i = 0; i < children.length; i++) {
					if (deleteRecursive(children[i].getAbsolutePath())) {
						fileOrDirectory.delete();
					}
				}
			}
		} else if (fileOrDirectory.isFile()) {
			fileOrDirectory.delete();
		}
		return true;
	}
	
	/**
	 * Decodes the last entry File.listFiles returns in the type 0 directory. Files over 30,720
	 * bytes use inSampleSize 2, halving width and height; the result is null when the directory is
	 * empty or decoding fails.
	 */
	public static Bitmap loadLatestCapture(Context ctx, String softid) {
		String capturesDir = getDownloadDir(ctx, softid,0);
		Bitmap bmp = null;

		File capturesDirFile = new File(capturesDir);
		if (capturesDirFile.exists()) {
			File[] capturesFilesFile = capturesDirFile.listFiles();
			if (capturesFilesFile != null && capturesFilesFile.length > 0) {
				File latestImage = capturesFilesFile[capturesFilesFile.length - 1];
				if (latestImage.length() > (30 * 1024)) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 2;
					bmp = BitmapFactory.decodeFile(latestImage.getAbsolutePath(), opt);

				} else {
					bmp = BitmapFactory.decodeFile(latestImage.getAbsolutePath());
				}
			}
		}
		return bmp;
	}
	
	public static AppInfo getAppInfo(Context ctx,String cloudId){
		return StoreDatabase.getInstance(ctx).getRecordByPackageName(cloudId);
	}
}
