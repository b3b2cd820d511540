package com.jallaren.androidbackup.cloud2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jallaren.androidbackup.BackupDatabase;
import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.Sha1;
import com.jallaren.androidbackup.cloud.BackupProtocol;
import com.jallaren.androidbackup.cloud.CloudRequest;
import com.jallaren.androidbackup.cloud.RequestHelper;
import com.jallaren.androidbackup.backup.handler.SmsRecord;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs one cloud backup: builds upload requests per content type, keeps each in its type's task
 * list until its result arrives, and tracks totalSize against completedSize for progress. A run
 * ends when backing is cleared.
 */
public class BackupUploader {

	com.jallaren.androidbackup.cloud2.BackupManager controller;

	Context context;

	ArrayList smsTasks = new ArrayList();

	private ArrayList calllogTasks = new ArrayList();

	ArrayList contactTasks = new ArrayList();

	ArrayList fileTasks = new ArrayList();

	private ArrayList protocolTasks = new ArrayList();

	Vector uploadedFiles = new Vector();

	private Hashtable fileMap = new Hashtable();

	private long totalSize;

	private long completedSize;

	long contactAskSize;

	private boolean reportProgress;

	private boolean useAccessToken = false;
	
	boolean backing = false;

	int backupType;

	String currentFileId;

	BackupUploader(com.jallaren.androidbackup.cloud2.BackupManager controller,
			Context context) {
		this.controller = controller;
		this.context = context;
	}

	/**
	 * Builds one request with the account fields plus whichever list arguments are non-null. The
	 * type picks the task list it is tracked in: 10003 sms, 10004 calllog, 10005 contact, -1
	 * files. Any other type builds the request but tracks it nowhere. Does nothing once backing is
	 * false.
	 */
	private void addUploadRequest(int type, String sms, String calllog,
			String contact, String files) {
		
		if (!backing) {
			Logger.logError("test", "uploadSynchronizedAsk backup is cancle,return!");
			return;
		}
		
		String accountName = com.jallaren.androidbackup.BackupManager.getUserName();
		String passwd = com.jallaren.androidbackup.BackupManager.getUserToken();
		UploadSyncCallback callBack = new UploadSyncCallback(this,
				accountName, files);

		Bundle data = new Bundle();

		data.putString("uid", com.jallaren.androidbackup.BackupManager.getUserSecret());
		data.putInt("level", com.jallaren.androidbackup.BackupManager.getUserFlag());
		data.putString("business", com.jallaren.androidbackup.BackupManager.getRegion());
		data.putString("password", Sha1.sha1Hex(passwd));

		data.putString("version", com.jallaren.androidbackup.BackupManager.getVersionName());
		data.putString("partner", com.jallaren.androidbackup.BackupManager.getBirthYear());
		data.putString("appKey", com.jallaren.androidbackup.BackupManager.getChannel());
		data.putString("appToken", com.jallaren.androidbackup.BackupManager.getDeviceId());
		data.putString("os", com.jallaren.androidbackup.BackupManager.getOsVersion());
		data.putString("language", com.jallaren.androidbackup.BackupManager.getLanguage());
		data.putString("appKey", com.jallaren.androidbackup.BackupManager.getChannel());
		// Both preference arrays must hold at least four flags or the indexing below throws. With
		// useAccessToken set, the auto-backup flags replace the manual ones.
		boolean[] bTypes = PreferenceStore.getInstance(context)
				.getBackTypeFlags();
		if (useAccessToken) {
			bTypes = PreferenceStore.getInstance(context)
					.getAutoBackupContentFlags();
		}
		data.putString("contact", bTypes[0] ? "1" : "0");
		data.putString("sms", bTypes[1] ? "1" : "0");
		data.putString("calllog", bTypes[1] ? "1" : "0");
		data.putString("image", bTypes[2] ? "1" : "0");
		data.putString("video", bTypes[3] ? "1" : "0");
		Logger.logDebug("put uploadSynchronizedAsk data succeed"
				+ " backupType:" + backupType);
		// The listener's backup info supplies the token only in access-token mode with a listener
		// present. Otherwise the stored token is sent.
		if (useAccessToken && controller.getListener() != null) {
			data.putString("accessToken", controller.getListener()
					.getBackupInfo().getName());
			data.putString("userName", com.jallaren.androidbackup.BackupManager.getUserName());
		} else {
			data.putString("accessToken", PreferenceStore.getInstance(
					context).getAccessToken());
			data.putString("userName", com.jallaren.androidbackup.BackupManager.getUserName());
		}

		if (sms != null) {
			data.putString("smsList", sms);
		}
		if (calllog != null) {
			data.putString("calllogList", calllog);
		}
		// The contact string goes out under "size", not "contactList".
		if (contact != null) {
			Logger.logDebug("first for contact upload url:" + contact
					+ " backupType:" + backupType);
			data.putString("contactList", null);
			data.putString("size", contact);
		}
		if (files != null) {
			data.putString("fileList", files);
		}

		BackupProtocol protocol = new BackupProtocol(callBack, data);
		RequestHelper.isActive(protocol);
		switch (type) {
		case 10003:
			smsTasks.add(protocol);
			break;
		case 10004:
			calllogTasks.add(protocol);
			break;
		case 10005:
			contactTasks.add(protocol);
			break;
		case -1:
			fileTasks.add(protocol);
			break;
		}
	}

	/**
	 * Called once per response. Both sizes are reset on every call, so totalSize covers only this
	 * response's reported sms and calllog sizes plus contactAskSize. Negative reports are clamped
	 * to 0. The first task list that removes the task picks the branch, and a task found in no
	 * list is ignored.
	 */
	final void onProtocolResult(BackupProtocol task, Bundle data,
			String list) {
		if (task == null || data == null) {
			return;
		}
		totalSize = 0;
		completedSize = 0;
		long smsSize = Math.max(data.getLong("reportSms"), 0);
		long calllogSize = Math.max(data.getLong("reportCalllog"), 0);
		long contactSize = contactAskSize;
		Logger.logDebug("first contact asksize:" + contactSize
				+ " backupType:" + backupType);
		totalSize = contactSize + smsSize + calllogSize;

		// A result of "1" cancels the rest of this type's requests. A "0" that empties the list
		// ends the run.
		if (smsTasks.remove(task)) {
			controller.notifyResult(data, 8);
			String smsStr = (String) String.valueOf(data.get("smsResult"));

			if ((smsStr != null) && ("1".equals(smsStr))) {
				cancelRequests(smsTasks);
				controller.notifyResult(data, 12);
			} else if ((smsStr != null) && ("0".equals(smsStr))) {
				if (smsTasks.size() == 0) {
					completedSize = smsSize;
					controller.notifyResult(data, 10);
					finishBackup();
					controller.notifyResult(null, 22);
				} else {
					controller.notifyResult(data, 11);
				}
			}
		} else if (calllogTasks.remove(task)) {
			controller.notifyResult(data, 8);
			String calllogStr = (String) String.valueOf(data
					.get("calllogResult"));

			if ((calllogStr != null) && ("1".equals(calllogStr))) {
				cancelRequests(calllogTasks);
				controller.notifyResult(data, 15);
			} else if ((calllogStr != null) && ("0".equals(calllogStr))) {
				if (calllogTasks.size() == 0) {
					completedSize = calllogSize;
					controller.notifyResult(data, 13);
					finishBackup();
					controller.notifyResult(null, 22);
				} else {
					controller.notifyResult(data, 11);
				}
			}
		} else if (contactTasks.remove(task)) {
			controller.notifyResult(data, 8);

			String contactStr = (String) String.valueOf(data
					.get("contact_result"));
			if ((contactStr != null) && ("1".equals(contactStr))) {
				cancelRequests(contactTasks);
				controller.notifyResult(data, 18);
			} else if ("0".equals(contactStr)) {
				Logger.logDebug("add upload contact protocol backupType:"
						+ backupType);
				if (backing) {
					ProtocolBuilder pb = new ProtocolBuilder(null, this, null,
							context);
					protocolTasks.add(pb.buildContactsUpload(data));
				}
			}
		} else if (fileTasks.remove(task)) {
			String fileStr = (String) String.valueOf(data
					.get("fileResult"));

			if ((fileStr != null) && ("1".equals(fileStr))) {
				controller.notifyResult(data, 8);
				
				controller.notifyResult(null, 19);

			} else if ((fileStr != null) && ("0".equals(fileStr))) {

				String url = (String) String
				.valueOf(data.get("fileUrl"));
				Logger.logInfo("BackUp", "url = ............." + url);
				
				Vector fileList = null;
				String fileInfo = (String) String
						.valueOf(data.get("fileInfo"));
				if (fileInfo != null
						&& (!fileInfo.equals("[]") || list == null)) {
					FileOperation fileOperation = FileOperation
							.getInstance(context);
					fileList = fileOperation.parseJsonFiles(fileInfo, 1000);

					// Index 0 sums image bytes (type 10001), 1 sums video bytes (10002), and 2
					// sums total bytes, which is added to totalSize.
					long[] filesSize = sumFileSizes(fileList);

					data.putLong("BACKUP_IMAGE_SIZE", filesSize[0]);
					data.putLong("BACKUP_VIDEO_SIZE", filesSize[1]);
					data.putLong("reportFile", filesSize[2]);

					totalSize += filesSize[2];
					controller.notifyResult(data, 8);
				} else {
					controller.notifyResult(data, 8);
				}
				uploadFiles(fileList, url);
			} else {
				controller.notifyResult(data, 8);
			}
		
			String smsStr = (String) String.valueOf(data
					.get("smsResult"));
			if ((smsStr != null) && ("1".equals(smsStr))) {

				controller.notifyResult(data, 12);
			} else if ("0".equals(smsStr)) {
				completedSize += smsSize;
				controller.notifyResult(data, 10);
			}
			String calllogStr = (String) String.valueOf(data
					.get("calllogResult"));
			if ((calllogStr != null) && ("1".equals(calllogStr))) {
				controller.notifyResult(data, 15);
			} else if ("0".equals(calllogStr)) {
				completedSize += calllogSize;
				controller.notifyResult(data, 13);
			}
			String contactStr = (String) String.valueOf(data
					.get("contact_result"));

			if ((contactStr != null) && ("1".equals(contactStr))) {
				controller.notifyResult(data, 18);
			} else if ("0".equals(contactStr)) {
				Logger.logDebug("add contact upload protocol: backupType:"
						+ backupType);
				completedSize += contactSize;

				ProtocolBuilder pb = new ProtocolBuilder(null, this, null, context);
				protocolTasks.add(pb.buildContactsUpload(data));
			}

			// Finishes only when all five lists are empty. A contact upload queued just above
			// keeps protocolTasks non-empty, so the run stays open.
			if (isAllDone()) {
				finishBackup();
				controller.notifyResult(data, 22);
			}
		}
	}

	/**
	 * Cancels each request but leaves it in the list. clearTaskLists empties the lists.
	 */
	private void cancelRequests(ArrayList tasks) {
		if (tasks != null && tasks.size() > 0) {
			for (int i = 0; i < tasks.size(); ++i) {
				CloudRequest task = (CloudRequest) tasks.get(i);
				RequestHelper.cancelRequest(task);
			}
		}
	}

	/**
	 * For each file the server lists, an empty date string means it has no cached part name, so a
	 * new upload is queued from the local record in fileMap. A non-empty one is stored in the
	 * database, and with reportProgress its getTime() size counts as completed.
	 */
	private void uploadFiles(Vector fileList, String url) {
		if (!backing) {
			Logger.logError("test", "uploadFile bakcup is cancle,return!");
			return;
		}
		if (fileList != null && fileList.size() > 0) {
			int count = fileList.size();
			for (int i = 0; i < count; i++) {
				SmsRecord file = (SmsRecord) fileList.get(i);
				if (TextUtils.isEmpty(file.getDateString())) {
					Logger.logInfo("BackUp", "isEmpty  jdoe-backup-path:"
							+ file.getAddress() + ";FileId:"
							+ file.getDateString() + ";Type:" + file.getType());
					// 该文件没有缓存的分片名。则重新上传req
					SmsRecord getfile = (SmsRecord) fileMap.get(file
							.getAddress());
					if (getfile != null) {
						getfile.setStartTime(file.getStartTime());

						ProtocolBuilder pb = new ProtocolBuilder(getfile, this,
								null, context);
						protocolTasks.add(pb.buildUpload(url));
						if (!uploadedFiles.contains(getfile)) {
							uploadedFiles.add(getfile);
						} else {
							Logger.logInfo("courent is have");
						}
					} else {
						Logger.logInfo("upload no found file by jd");
					}

				} else {
					SmsRecord getfile = (SmsRecord) fileMap.get(file
							.getAddress());
					if (getfile != null) {
						getfile.setDateString(file.getDateString());

						BackupDatabase.getInstance(context).updateFileInfo(
								FileOperation.getDcimPath(file.getAddress()),
								file.getDateString(),
								String.valueOf(getfile.getType()));

						if (reportProgress) {
							Bundle data = new Bundle();
							long p_file_size = getfile.getTime();
							data.putString("ACCOUNT",
									com.jallaren.androidbackup.BackupManager.getUserName());
							data.putLong("UPLOAD_SIZE", p_file_size);
							data.putLong("FILE_SIZE", getfile.getTime());

							data.putInt("UPLOAD_TYPE", getfile.getType());
							data.putBoolean("UPDATE_PROGRESS", true);
							this.completedSize += p_file_size;
							controller.notifyResult(data, 20);
						}
					} else {
						Logger.logInfo("upload no found file(fileId is now) by jd");
					}
				}
			}
		}
	}

	/**
	 * Entry point of a run. If all four inputs are null, status 24 is sent and backing cleared.
	 * Entry 0 of each list rides on the combined file request, and lists of two or more also get
	 * one request per entry. Example: 3 sms entries give three sms requests, and entry 0 is also
	 * in the file request.
	 */
	void buildUploadList(Vector smsList, Vector calllogList,
			Vector contactList, String fileStr, Bundle data) {

		if (smsList == null && calllogList == null && contactList == null && fileStr == null) {
			if (data != null) {
				controller.notifyResult(data, 24);
			}
			if(data==null){
				Logger.logError("test", "buildUploadList backup bundle==null");
			}
			Logger.logError("test", "buildUploadList backup no thing to back!");
			backing = false;
			return;
		}
		
		if (!backing) {
			Logger.logError("test", "buildUploadList backup is cancle,return!");
			return;
		}

		addUploadTasks(smsList, 10003);
		addUploadTasks(calllogList, 10004);
		addUploadTasks(contactList, 10005);

		String smsPath = (smsList != null && smsList.size() > 0) ? ((String) smsList
				.get(0)) : null;
		String calllogStr = (calllogList != null && calllogList.size() > 0) ? ((String) calllogList
				.get(0))
				: null;
		String contactStr = (contactList != null && contactList.size() > 0) ? ((String) contactList
				.get(0))
				: null;
		addUploadRequest(-1, smsPath, calllogStr, contactStr,
				fileStr);
	}

	/**
	 * Indexes local records by getAddress(), skipping nulls. A later record with the same address
	 * replaces the earlier one. It must be filled before results arrive, because uploadFiles and
	 * sumFileSizes look records up here.
	 */
	final void setFileList2(Vector files) {
		if (files != null && files.size() > 0) {
			Logger.logInfo("setFileList()", "list.size() = " + files.size());
			for (int i = 0; i < files.size(); i++) {
				Logger.logInfo("setFileList()", "list.get(i) = " + files.get(i));
				if (files.get(i) != null) {
					Logger.logInfo("setFileList()",
							"list.get(i).getPath() = "
									+ ((SmsRecord) (files.get(i))).getAddress());
					fileMap.put(((SmsRecord) (files.get(i))).getAddress(),
							files.get(i));
				}
			}
		}
	}

	/**
	 * Lists of 0 or 1 entries add nothing here. A single entry travels only in the combined
	 * request.
	 */
	private void addUploadTasks(Vector list, int type) {
		if (list == null) {
			return;
		}

		int size = list.size();
		if (size <= 1) {
			return;
		}

		for (int i = 0; i < size; i++) {
			switch (type) {
			case 10003:
				addUploadRequest(type, (String) list.get(i), null, null, null);
				break;
			case 10004:
				addUploadRequest(type, null, (String) list.get(i), null, null);
				break;
			case 10005:
				addUploadRequest(type, null, null, (String) list.get(i), null);
				break;
			}
		}
	}

	/**
	 * Counts only server-listed files that have no date string and a matching local record.
	 */
	private long[] sumFileSizes(Vector fileList) {
		long[] fileSize = new long[3];
		int size = fileList.size();

		for (int i = 0; i < size; i++) {
			SmsRecord file = (SmsRecord) fileList.get(i);
			SmsRecord getfile = (SmsRecord) fileMap.get(file.getAddress());
			if (getfile != null && TextUtils.isEmpty(file.getDateString())) {
				if (getfile.getType() == 10001) {
					fileSize[0] += file.getStartTime();
				} else if (getfile.getType() == 10002) {
					fileSize[1] += file.getStartTime();
				}
				fileSize[2] += file.getTime();
			}
		}
		return fileSize;
	}

	private boolean isAllDone() {
		return (smsTasks.size() == 0 && calllogTasks.size() == 0
				&& contactTasks.size() == 0 && fileTasks.size() == 0 && protocolTasks.size() == 0);
	}

	private void cancelAllRequests() {
		cancelRequests(smsTasks);
		cancelRequests(calllogTasks);
		cancelRequests(contactTasks);
		cancelRequests(fileTasks);
		cancelRequests(protocolTasks);
	}

	private void clearTaskLists() {
		smsTasks.clear();
		calllogTasks.clear();
		contactTasks.clear();
		fileTasks.clear();
		protocolTasks.clear();
	}

	public void finishBackup() {
		Logger.logError("test", "back up is finish,set the flag to false!");
		backing = false;
	}
	
	public void addProgress(long bytes) {
		completedSize += bytes;
	}

	public void reportStatus(Bundle data, int statusCode) {
		controller.notifyResult(data, statusCode);
	}

	/**
	 * reportProgress set here makes uploadFiles report each file's progress.
	 */
	public void startUpload(Vector files) {
		FileOperation.setCancelled(false);
		reportProgress = true;

		Thread thread = new RestoreThread(this, files);
		thread.start();
	}

	/**
	 * Resets the per-run state before the thread starts, so results from the new run never see the
	 * old run's files.
	 */
	public void startBackup(Vector smsFiles, int type) {
		backupType = type;
		reportProgress = false;

		uploadedFiles.clear();

		fileMap.clear();
		FileOperation.setCancelled(false);

		currentFileId = null;
		Thread thread = new BackupThread(this, smsFiles);
		thread.start();
	}
	
	public void setUseAccessToken(boolean flag) {
		useAccessToken = flag;
	}

	public void cancelBackup() {
		FileOperation.setCancelled(true);
		cancelAllRequests();
		clearTaskLists();
		Logger.logError("test", "backup is cancle,set the flag to false!");
		backing = false;
	}

	/**
	 * Stays busy while any protocol task remains, even after backing is cleared.
	 */
	public boolean isBusy() {
		Logger.logError("getProtocolState mBacking=" + backing);
		return protocolTasks.size() > 0 || backing;
	}

	public ArrayList getProtocolTasks() {
		return protocolTasks;
	}

	public int getBackupType() {
		return backupType;
	}

	public boolean getUseAccessToken() {
		return useAccessToken;
	}

	/**
	 * Also true before any result arrives, while both sizes are 0.
	 */
	public boolean isTransferComplete() {
		return totalSize <= completedSize;
	}

	public Vector getUploadedFiles() {
		return uploadedFiles;
	}

}
