package com.jallaren.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Sizes as text, memory and storage figures, and package lookups used across the screens.
 */
public class FileSizeFormatter {

	/** Bytes as text in B, KB, MB or GB with up to two decimals, such as "1.5MB". */
	public static String formatSize(long size) {
		// Each unit starts at 1024 of the one below: 1023 gives "1023B", 1024 gives "1KB", 1536
		// gives "1.5KB" and 1572864 gives "1.5MB". "0.##" drops trailing zeros.
		DecimalFormat df = new DecimalFormat("0.##");
		if (size < 1024L) {
			return size + "B";
		} else if (size < 1024L * 1024L) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024L * 1024L) {
			return df.format(size / (1024.0 * 1024.0)) + "MB";
		}
		return df.format(size / (1024.0 * 1024.0 * 1024.0)) + "GB";
	}

	/** Four bytes of the value, least significant first. */
	public static byte[] toBytes(int value) {
		// Little-endian: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}. Each cast keeps the low 8 bits
		// of its shift.
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	/** Free memory in bytes. */
	public static long getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.availMem;
	}

	/** Total memory in bytes, read from /proc/meminfo; 0 when it can't be read. */
	public static long getTotalMemory() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"), 1024);
			// Only the first line is read, the one holding MemTotal in kB. All non-digits are
			// removed and the number is multiplied by 1024.
			String line = reader.readLine();
			if (line != null) {
				String digits = line.replaceAll("[^0-9]", "");
				if (digits.length() > 0) {
					return Long.parseLong(digits) * 1024L;
				}
			}
		} catch (IOException e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return 0L;
	}

	public static long getUsedMemory(Context context) {
		long used = getTotalMemory() - getAvailableMemory(context);
		// Clamped at 0 because an unreadable total comes back as 0.
		return used < 0L ? 0L : used;
	}

	private static long availableBytes(File dir) {
		try {
			// StatFs throws IllegalArgumentException for a path it cannot stat, reported here as 0
			// bytes. The *Long getters need API 18.
			StatFs fs = new StatFs(dir.getPath());
			return fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0L;
		}
	}

	private static long totalBytes(File dir) {
		try {
			StatFs fs = new StatFs(dir.getPath());
			return fs.getBlockCountLong() * fs.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0L;
		}
	}

	/** Free bytes on the external storage, 0 when it isn't mounted. */
	public static long getAvailableSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0L;
		}
		return availableBytes(Environment.getExternalStorageDirectory());
	}

	/** "free/total" of the phone's data storage. */
	public static String getPhoneStorageSize(Context context) {
		File data = Environment.getDataDirectory();
		return formatSize(availableBytes(data)) + "/" + formatSize(totalBytes(data));
	}

	/** "free/total" of the external storage, or "0B/0B" when it isn't mounted. */
	public static String getSdcardStorageSize(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return formatSize(0L) + "/" + formatSize(0L);
		}
		File sd = Environment.getExternalStorageDirectory();
		return formatSize(availableBytes(sd)) + "/" + formatSize(totalBytes(sd));
	}

	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			// Flags 0 fills only the basic fields. A missing package gives null, which the lookups
			// below turn into null, "" or false.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The package name when that package is installed, else null. */
	public static String findInstalledPackage(Context context, String packageName) {
		PackageInfo info = getPackageInfo(context, packageName);
		return info == null ? null : info.packageName;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		return getPackageInfo(context, packageName) != null;
	}

	public static String getVersionCode(String packageName, Context context) {
		PackageInfo info = getPackageInfo(context, packageName);
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public static String getVersionName(String packageName, Context context) {
		PackageInfo info = getPackageInfo(context, packageName);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** Installed in the system image, updated or not. */
	public static boolean isSystemApp(ApplicationInfo info) {
		// Either flag counts, so a preinstalled app that was updated is still a system app.
		return info != null && (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
	}

	public static boolean isSystemApp(String packageName, Context context) {
		PackageInfo info = getPackageInfo(context, packageName);
		return info != null && isSystemApp(info.applicationInfo);
	}

	/** Lives in the system image and was not updated since. */
	public static boolean isRomApp(ApplicationInfo info) {
		return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
				&& (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
	}

	/** The package is installed in the system region. */
	public static boolean isInstalled(String packageName, Context context) {
		// True only for packages flagged system or updated system; a package the user installed
		// gives false.
		return isSystemApp(packageName, context);
	}

	/** A preinstalled package: the system image vouches for it. */
	public static boolean matches(String packageName, Context context) {
		// Same test as isSystemApp: a package the user installed gives false.
		return isSystemApp(packageName, context);
	}

	public static boolean isWifi(Context context) {
		return DeviceInfo.isWifiConnected(context);
	}

	/** Animation.cancel() exists from Android 4.0 (API 14). */
	public static boolean supportsAnimationCancel() {
		return Build.VERSION.SDK_INT >= 14;
	}

	/** The activity is the top or base activity of one of this app's tasks. */
	public static boolean isActivityRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// From API 21 this returns only the caller's own tasks. The class name is compared in
		// full, package included.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks == null) {
			return false;
		}
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if ((task.topActivity != null && className.equals(task.topActivity.getClassName()))
					|| (task.baseActivity != null && className.equals(task.baseActivity.getClassName()))) {
				return true;
			}
		}
		return false;
	}

	/** Looks the title up among the home screen's favorites; false when the launcher can't be asked. */
	public static boolean hasShortcut(Context context, String title) {
		String[] authorities = { "com.android.launcher3.settings", "com.android.launcher2.settings",
				"com.android.launcher.settings" };
		ContentResolver resolver = context.getContentResolver();
		for (String authority : authorities) {
			Cursor c = null;
			try {
				c = resolver.query(Uri.parse("content://" + authority + "/favorites?notify=true"),
						new String[] { "title" }, "title=?", new String[] { title }, null);
				if (c != null) {
					// The first launcher that answers decides, even with no match. The next
					// authority is tried only after an exception or a null cursor.
					return c.getCount() > 0;
				}
			} catch (RuntimeException e) {
				// no such launcher or no permission to read it
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return false;
	}
}
