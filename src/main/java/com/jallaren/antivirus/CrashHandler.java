/*
 * Catches exceptions that no thread handled, saves a crash report and opens ErrorReportActivity on
 * it. init() must run first: it keeps the context and the previous default handler, and installs
 * this one. On a crash, version and device info plus the stack trace go into the shared crashInfo
 * properties, which are written to a file. A failed write hands the crash to the previous handler
 * if there is one; any other outcome kills the process.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.jallaren.antivirus.settings.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * UncaughtException crash handler
 */
public class CrashHandler implements UncaughtExceptionHandler {
	private static CrashHandler instance;
	// default handler
	private UncaughtExceptionHandler defaultHandler;
	private Context context;
	// the error context information
	private Properties crashInfo = new Properties();

	/** private constructor, use getInstance() */
	private CrashHandler() {
	}

	/**
	 * Obtain a instance of CrashHandler
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Skips a null or empty name or a file that does not exist. FLAG_ACTIVITY_NEW_TASK lets the
	 * start work from a context that is not an Activity.
	 */
	private void startErrorReportActivity(String reportFileName) {
		if (TextUtils.isEmpty(reportFileName)) {
			return;
		}
		File file = new File(reportFileName);
		if (file.exists()) {
			Intent notifyIntent = new Intent(context, ErrorReportActivity.class);
			notifyIntent.putExtra("file_name", reportFileName);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(notifyIntent);
		}
	}

	/**
	 * True for a null throwable or for a report that was saved and shown; false only when saving
	 * failed, which lets uncaughtException() pass the crash on.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return true;
		}

		collectDeviceInfo(context);

		// save the error information to sdcard
		String reportFileName = saveCrashReport(ex);
		if (reportFileName != null) {
			startErrorReportActivity(reportFileName);
			return true;
		}
		return false;
	}

	/**
	 * Writes ex's trace followed by each cause's, stored under STACK_TRACE beside the device info,
	 * as "key:value" lines. Returns the absolute path, or null when the file cannot be created or
	 * any step throws.
	 */
	private String saveCrashReport(Throwable ex) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = stringWriter.toString();
		printWriter.close();
		crashInfo.put("STACK_TRACE", result);
		Logger.logDebug("CrashHandler", "write trace file:" + crashInfo);

		try {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			File jallarenPath = new File(sdcard + "/jallaren");
			if (!jallarenPath.exists()) {
				jallarenPath.mkdirs();
			}

			// The old report is deleted first, so only the latest crash is kept at this fixed
			// path.
			File errReport = new File(sdcard + "/jallaren/errorReport.txt");
			if (errReport.exists()) {
				errReport.delete();
			}

			if (errReport.createNewFile()) {
				FileOutputStream stream = new FileOutputStream(errReport);
				// Properties is a hash table, so the lines come out in no fixed order.
				for (Object key : crashInfo.keySet()) {
					stream.write(((String) key + ":").getBytes());
					stream.write(crashInfo.getProperty((String) key).getBytes());
					stream.write("\n".getBytes());
				}
				stream.flush();
				stream.close();
				return errReport.getAbsolutePath();
			}
		} catch (Exception e) {
			Logger.logError("CrashHandler", "an error occured while writing report file..." + e);
		}
		return null;
	}

	public void init(Context ctx) {
		context = ctx;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * collect device parameter information
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "not set" : pi.versionName;
				String versionCode = "" + pi.versionCode;
				crashInfo.put("versionName", versionName);
				crashInfo.put("versionCode", versionCode);
			}
		} catch (NameNotFoundException e) {
			Logger.logError("CrashHandler", "Error while collect package info" + e);
		}
		// Copies each static field declared on Build as a string under the field's own name; a
		// field that cannot be read is logged and skipped.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				crashInfo.put(field.getName(), "" + field.get(null));
			} catch (Exception e) {
				Logger.logError("CrashHandler", "Error while collect crash info" + e);
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.logDebug("CrashHandler", "catch uncaughtException:" + ex);
		// Example: if the report was written, or ex was null, the else branch runs; if writing
		// failed and no previous handler exists, the process is killed as well.
		if (!handleException(ex) && defaultHandler != null) {
			Logger.logDebug("CrashHandler", "user didn't handle exception");
			defaultHandler.uncaughtException(thread, ex);
		} else {
			Logger.logDebug("CrashHandler", "uncaughtException kill process");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Logger.logError("CrashHandler", "Error : " + e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
