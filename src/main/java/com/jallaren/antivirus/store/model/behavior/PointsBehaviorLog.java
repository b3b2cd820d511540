/*
 * Queues points-behavior records in a shared static list, appends them as dash-separated lines to
 * softLog.dat under the app's files directory, and builds an XML fragment from both. addRecord
 * stamps and queues a record, and flushLogs writes the queue to the file and then empties it.
 * buildXml emits the queued records followed by each line already in the file. clearLogs empties
 * both stores, and hasPendingLogs reports whether either one holds anything.
 */
package com.jallaren.antivirus.store.model.behavior;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.common.AppConstants;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.ListPref;
import com.jallaren.antivirus.settings.PrefsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PointsBehaviorLog {

	/**
	 * Shared by all callers through the static methods. Records stay here until flushLogs or
	 * clearLogs runs, and buildXml reads them without removing them.
	 */
	public static List pendingRecords = new ArrayList();

	/**
	 * Produces uid-101-version-template-action-state-timestamp-source-amount-count-detail. An
	 * empty templateName is filled from preferences, with "-1" as the default, and written back
	 * into the record.
	 */
	private static String formatRecord(Context context, PointsBehaviorInfo record) {
		String uid = MembershipUtil.getUid(context);
		StringBuffer sb = new StringBuffer();
		//stringBuffer拼接各项内容，中间以"-"为分割符
		sb.append(uid).append("-");
		sb.append("101").append("-");
		sb.append(AppConstants.VERSION_NAME).append("-");

		if(TextUtils.isEmpty(record.templateName)){
			record.templateName = PrefsManager.getInstance(context).softwareListPrefs.getString(ListPref.templete_name, "-1");
		}
		sb.append(record.templateName).append("-");

        sb.append(record.actionCode).append("-");
		sb.append(record.stateCode).append("-");
		sb.append(record.timestamp).append("-");
		sb.append(record.sourceId).append("-");
		sb.append(record.amount).append("-");
		sb.append(record.count).append("-");
		sb.append(record.detail);
		return sb.toString();
	}

	/**
	 * Uses the same layout as formatRecord, with one newline-terminated line per record. Here
	 * templateName is always replaced by the preference value, overwriting whatever the caller
	 * set.
	 */
	private static String formatRecords(Context context, List records) {
		String uid = MembershipUtil.getUid(context);
		StringBuffer sb = new StringBuffer();
		for (Object temp : records) {
			PointsBehaviorInfo record = (PointsBehaviorInfo) temp;

			sb.append(uid).append("-");
			sb.append("101").append("-");
			sb.append(AppConstants.VERSION_NAME).append("-");
			//从设置中取TemplateName
			record.templateName = PrefsManager.getInstance(context).softwareListPrefs.getString(ListPref.templete_name, "-1");
			sb.append(record.templateName).append("-");
			sb.append(record.actionCode).append("-");
			sb.append(record.stateCode).append("-");
			sb.append(record.timestamp).append("-");
			sb.append(record.sourceId).append("-");
			sb.append(record.amount).append("-");
			sb.append(record.count).append("-");
			sb.append(record.detail);
			sb.append("\n");
		}
		return sb.toString();
	}

	public static void clearLogs(Context context) {
		pendingRecords.clear();
		File file = new File(getLogDir(context) + "softLog.dat");
		if (file.exists())
			file.delete();
	}

	/**
	 * 
	 * @param records 存放日志的list
	 * @param append 是否以追加方式写入日志文件
	 */
	private static void writeRecords(Context context, List records, boolean append) {
		FileOutputStream stream = null;
		String str = formatRecords(context, records);
		File dir = new File(getLogDir(context));
		if (!dir.exists())
			dir.mkdirs();
		try {
			// flushLogs passes append as true, so each flush adds lines after the earlier ones.
			// The stream is opened even when str is empty, which creates the file if it is absent.
			stream = new FileOutputStream(getLogDir(context) + "softLog.dat", append);
			//写入磁盘
			if (!TextUtils.isEmpty(str))
				stream.write(str.getBytes("utf-8"));
			stream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public static void addRecord(PointsBehaviorInfo record) {
		if (record != null) {
			// The timestamp is set when the record is queued, replacing any value the caller set.
			// Null records are ignored.
			record.timestamp = System.currentTimeMillis();
			pendingRecords.add(record);
		}
	}

	public static void flushLogs(Context context) {
		if (pendingRecords.size() != 0) {
			writeRecords(context, pendingRecords, true);
			pendingRecords.clear();
		}
	}

	public static String getXmlContent(Context context) throws IOException {
		return buildXml(context);
	}

	public static boolean hasPendingLogs(Context context) {
		File file = new File(getLogDir(context) + "softLog.dat");
		// File.length() returns 0 for a missing file, so in that case only the in-memory list
		// counts.
		return (!pendingRecords.isEmpty()) || (file.length() != 0L);
	}

	private static String getLogDir(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/NqStoreLog/";
	}

	private static String buildXml(Context context) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append("\t<PointsBehaviorInfoList>\n");
		Iterator iterator = pendingRecords.iterator();
		String line;
		while (iterator.hasNext()) {
			PointsBehaviorInfo record = (PointsBehaviorInfo) iterator.next();
			sb.append("\t\t<PointsBehaviorInfo>").append(formatRecord(context, record)).append("</PointsBehaviorInfo>\n");
		}
		// File lines were formatted when they were flushed, so they are wrapped as they are.
		// Queued records are formatted now and come first.
		File file = new File(getLogDir(context) + "softLog.dat");
		if (file.exists()) {
			FileInputStream stream = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(stream);
			BufferedReader bufferedReader = new BufferedReader(reader);
			while ((line = bufferedReader.readLine()) != null)
				sb.append("\t\t<PointsBehaviorInfo>").append(line).append("</PointsBehaviorInfo>\n");
			stream.close();
			reader.close();
			bufferedReader.close();
		}
		sb.append("\t</PointsBehaviorInfoList>\n");
		return sb.toString();
	}
}
