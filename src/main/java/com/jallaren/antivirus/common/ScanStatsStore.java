/*
 * Keeps the timing and status figures of one cloud scan in the cloud-log preference store and
 * appends them as one comma-separated line to a performance file in the app's files directory.
 * Callers fill the values through the setters during a scan, call writeRecord to append the line,
 * and can call clearStats to empty the store. Getters fall back to "-1" for the id, the APN and
 * the times, and to "0" for the status code, cancel tag and scan type, so an unset field still
 * yields a value in the record.
 */
package com.jallaren.antivirus.common;

import android.content.Context;

import com.jallaren.antivirus.cloud.model.reply.ReplyXmlTags;
import com.jallaren.antivirus.settings.CloudScanPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class ScanStatsStore {

	private Context context = null;
	private PreferenceStore statsStore;

	public ScanStatsStore(Context context) {
		this.context = context;
		statsStore = PrefsManager.getInstance(context).cloudLogPrefs;
	}

	public void clearStats() {
		statsStore.clear();
	}

	public void setScanId(String scanId) {
		statsStore.setString(CloudScanPref.scan_id, scanId);
	}

	public String getScanId() {
		return statsStore.getString(CloudScanPref.scan_id, "-1");
	}

	public void setApn(String apn) {
		statsStore.setString(CloudScanPref.apn, apn);
	}

	public String getApn() {
		return statsStore.getString(CloudScanPref.apn, "-1");
	}

	public void setCloudStartTime(String cloudStartTime) {
		statsStore.setString(CloudScanPref.cloud_start_time, cloudStartTime);
	}

	public String getCloudStartTime() {
		return statsStore.getString(CloudScanPref.cloud_start_time, "-1");
	}

	public void setLocalScanUseTime(String cloudScanUseTime) {
		statsStore.setString(CloudScanPref.local_scanning_usetime, cloudScanUseTime);
	}

	public String getLocalScanUseTime() {
		return statsStore.getString(CloudScanPref.local_scanning_usetime, "-1");
	}

	public void setChainEstablishUseTime(String chainEstablishUseTime) {
		statsStore.setString(CloudScanPref.chain_establish_conn_usetime,
				chainEstablishUseTime);
	}

	public String getChainEstablishUseTime() {
		return statsStore.getString(CloudScanPref.chain_establish_conn_usetime, "-1");
	}

	public void setConveyPostUseTime(String conveyPostUseTime) {
		statsStore.setString(CloudScanPref.convey_post_usetime, conveyPostUseTime);
	}

	public String getConveyPostUseTime() {
		return statsStore.getString(CloudScanPref.convey_post_usetime, "-1");
	}

	public void setWaitReplyUseTime(String waitReplyUseTime) {
		statsStore.setString(CloudScanPref.wait_reply_usetime, waitReplyUseTime);
	}

	public String getWaitReplyUseTime() {
		return statsStore.getString(CloudScanPref.wait_reply_usetime, "-1");
	}

	public void setScanType(String scanType) {
		statsStore.setString(CloudScanPref.scan_type, scanType);
	}

	public String getScanType() {
		return statsStore.getString(CloudScanPref.scan_type, "0");
	}

	public void setCloudEndTime(String cloudEndTime) {
		statsStore.setString(CloudScanPref.cloud_end_time, cloudEndTime);
	}

	public String getCloudEndTime() {
		return statsStore.getString(CloudScanPref.cloud_end_time, "-1");
	}

	public String getCloudStatusCode() {
		return statsStore.getString(CloudScanPref.cloud_status_code, "0");
	}

	public void setCloudCancelTag(String cloudCancelTag) {
		statsStore.setString(CloudScanPref.cloud_cancel_tag, cloudCancelTag);
	}

	public String getCloudCancelTag() {
		return statsStore.getString(CloudScanPref.cloud_cancel_tag, "0");
	}

	private boolean testMode = false;

	/**
	 * Each value is wrapped in double quotes, the values are separated by commas and the line ends
	 * in a newline; with nothing stored the line starts "-1","-1",...
	 */
	public void writeRecord() {

		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append('"').append(getScanId()).append('"');
		sbuffer.append(",");
		sbuffer.append('"').append(getApn()).append('"');
		sbuffer.append(",");
		sbuffer.append('"').append(getCloudStartTime()).append('"');
		sbuffer.append(",");
		sbuffer.append('"').append(getLocalScanUseTime()).append('"');
		sbuffer.append(",");
		sbuffer.append('"').append(getChainEstablishUseTime()).append('"');
		sbuffer.append(",");
		sbuffer.append('"').append(getConveyPostUseTime()).append('"');
		sbuffer.append(",");
		sbuffer.append('"').append(getWaitReplyUseTime()).append('"');
		sbuffer.append(",");
		sbuffer.append('"').append(getWaitReplyUseTime()).append('"');
		sbuffer.append(",");
		sbuffer.append('"').append(getCloudStatusCode()).append('"');
		sbuffer.append(",");
		sbuffer.append('"').append(getCloudCancelTag()).append('"');
		sbuffer.append(",");
		sbuffer.append('"').append(getScanType()).append('"');
		sbuffer.append(",");
		sbuffer.append('"').append(getCloudEndTime()).append('"');
		sbuffer.append('\n');

		// The path is the files directory with performanceFileName appended as plain text, so that
		// name must supply its own leading separator.
		File file = new File(context.getFilesDir()
				+ ReplyXmlTags.performanceFileName);
		FileWriter writer;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// The second argument true opens the file in append mode, so each call adds one line
			// after the earlier records.
			writer = new FileWriter(context.getFilesDir()
					+ ReplyXmlTags.performanceFileName,
					true);

			writer.write(new String(sbuffer.toString().getBytes()));
			writer.flush();
			writer.close();

		} catch (FileNotFoundException e) {
			// Write errors are only printed; the record is lost and the caller is not told.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (testMode) {
			/* for test: */
			WebsiteLogStore logStore = new WebsiteLogStore(context);
			logStore.setMaliciousWebsiteStartTime("2011-3-30 10:30:10");
			logStore.setVisitUrl("www.sample.example");
			logStore.setVisitUrlUseTime("123");
			logStore.setVisitNqServerUseTime("123");
			logStore.setClientReceiveNqServerUseTime("132");
			logStore.appendLogRecord();
		}
	}

}
