/*
 * Tracks one backup or restore run for its CloudOperationHelper owner: the mode, task name, item
 * list and running byte counts. start records the run, clears the counters and hands a copy of the
 * items to BackupManager. setStartOffsets then fixes the per-category totals once per run. The
 * sync methods copy each category's base into its completed size, and computeProgress and
 * isComplete measure completed sizes against the summed bases. resend replays the same items, and
 * finish writes a log row to BackupDatabase, clearing state on success.
 */
package com.jallaren.androidbackup.cloud2;

import android.text.TextUtils;

import com.jallaren.androidbackup.BackupDatabase;
import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.backup.handler.ContactsBackupHandler;

import java.util.Vector;

class TransferTracker {

	/**
	 * Returning mode to normal makes isUpload and isDownload both false; the byte counters are
	 * left for the next start to clear.
	 */
	final void reset() {
		mode = BackupType.normal;
		taskName = null;
		items = null;
		finished = false;
	}

	/**
	 * When setStartOffsets has already run, it calls startBackup or restore on the live item list;
	 * otherwise it begins again with a copied Vector as start does. In normal mode only the flags
	 * are reset.
	 */
	public void resend() {
		finished = false;
		progressTotal = 0;
		if (isUpload()) {
			if (started) {
				Logger.logDebug("items size===="+items.size());
				BackupManager.getInstance(owner.context).startBackup(items);
			} else {
				BackupManager.getInstance(owner.context).beginBackup(new Vector(items), owner.operationType);
			}
		} else if (isDownload()) {
			if (started) {
				BackupManager.getInstance(owner.context).restore(items);
			} else {
				BackupManager.getInstance(owner.context).startRestore(new Vector(items));
			}
		}
	}

	public void addVideoSize(long size) {
		videoSize += size;
	}

	/**
	 * Only the sum is kept; computeProgress counts it as already done, clamped at zero.
	 */
	public void setContinueSize(long imageContinue, long videoContinue) {
		Logger.logError("test", "setContinueSize continueImageSize="+imageContinue+" continueVideoSize="+videoContinue);
		continueBytes = imageContinue + videoContinue;
	}

	public void setBaseSizes(long baseSize, long extraSize, long extra) {
		this.baseSize = baseSize;
		this.extraSize = extraSize;
		checkpoint = extra;
	}

	/**
	 * The started guard makes only the first call after start take effect; the fourth argument
	 * goes to imageBase, the fifth to contactMarkSource and the sixth to smsMarkSource.
	 */
	public void setStartOffsets(long videoBase, long smsBase, long contactBase, long smsCallBase,
			long audioBase, long docBase) {
		if (!started) {
			started = true;
			this.smsBase = smsBase;
			this.contactBase = contactBase;
			this.imageBase = smsCallBase;
			this.videoBase = videoBase;
			contactMarkSource = audioBase;
			smsMarkSource = docBase;
		}
	}

	/**
	 * attemptCount starts at -1, so getRetryCount reports 0 and two incrementAttempt calls bring
	 * it to 1.
	 */
	public void start(String taskName, boolean upload,
			Vector items) {
		mode = upload ? BackupType.upload : BackupType.download;

		this.taskName = taskName;
		// The caller's Vector is kept by reference; BackupManager gets a new Vector, so structural
		// changes to that copy don't reach items.
		this.items = items;

		started = false;
		smsBase = contactBase = imageBase = videoBase = smsCallSize = contactSize = imageSize = videoSize = documentSize = 0;
		audioMark = docMark = smsMarkSource = contactMarkSource = smsMark = contactMark = imageMark = continueBytes = (
				baseSize = extraSize = 0);
		ContactsBackupHandler.totalCount = 0;
		attemptCount = -1;
		finished = false;
		progressTotal = 0;

		if (isUpload()) {
			BackupManager.getInstance(owner.context).beginBackup(new Vector(items), owner.operationType);
		} else if (isDownload()) {
			BackupManager.getInstance(owner.context).startRestore(new Vector(items));
		}
	}

	/**
	 * Returns early without a task name, and reset clears it, so a second call after a successful
	 * finish does nothing. The log type is restore for downloads, otherwise autobackup,
	 * remotebackup or backup for operationType 1, 2 or anything else. Only success resets the
	 * tracker, so a failed run keeps its state for resend.
	 */
	public void finish(boolean flag) {
		String taskName = getTaskName();
		if (TextUtils.isEmpty(taskName)) {
			return;
		}

		// getSmsCallSize already includes contactSize, while the figure passed to insertLog for
		// contacts and sms is the two mark fields added together.
		long totalSize = getSmsCallSize();
		long imageSize = getImageSize();
		long videoSize = getVideoSize();
		long docSize = getDocumentSize();
		long contactSize = getContactMark();
		long smsMarkSize = getSmsMark();
		String result = null, type = null;
		if (isDownload()) {
		}
		if (isDownload()) {
			type = "restore";
		} else {
			if (owner.operationType == 1) {
				type = "autobackup";
			} else if (owner.operationType == 2) {
				type = "remotebackup";
			} else {
				type = "backup";
			}
		}

		if (flag) {
			result = "success";
		} else {
			result = "fail";
		}

		Logger.logDebug("result:" + result);
		Logger.logDebug("insert log to database");
		// A successful run that is not a download records the current time as the last backup.
		if (!isDownload() && flag) {
			Logger.logError("test", "recored last backup time = "+System.currentTimeMillis());
			PreferenceStore.getInstance(owner.context).setLastBackup(System.currentTimeMillis());
		}

		BackupDatabase.getInstance(owner.context).insertLog(taskName, type,
				System.currentTimeMillis(), result,
				String.valueOf(videoSize), String.valueOf(docSize),
				String.valueOf(totalSize), String.valueOf(imageSize), contactSize
						+ smsMarkSize, imageMark, audioMark, docMark, null, 1);

		Logger.logDebug("CloudOperationHelper", "------------------------------->type:"
				+ owner.operationType);
		Logger.logDebug("CloudOperationHelper", "name = " + taskName);
		Logger.logDebug("CloudOperationHelper", "type = " + type);
		Logger.logDebug("CloudOperationHelper", "result = " + result);
		Logger.logDebug("CloudOperationHelper", "smsAndCalllogSize = " + totalSize);
		Logger.logDebug("CloudOperationHelper", "contactSize = " + imageSize);
		Logger.logDebug("CloudOperationHelper", "imageSize = " + videoSize);
		Logger.logDebug("CloudOperationHelper", "videoSize = " + docSize);
		Logger.logDebug("CloudOperationHelper", "total = " + getTotalSize());
		if (flag) {
			reset();
		}
	}

	public void addDocumentSize(long size) {
		documentSize += size;
	}

	public boolean isUpload() {
		Logger.logError("test", "isUpload state="+mode);
		return mode == BackupType.upload;
	}

	/**
	 * Bytes reported during the run; computeProgress subtracts the completed categories from it to
	 * get in-flight bytes.
	 */
	public void addProgress(long size) {
		progressTotal += size;
	}

	public boolean isDownload() {
		return mode == BackupType.download;
	}

	public void incrementAttempt() {
		int amount = attemptCount;
		amount += 1;

		attemptCount = amount;
	}

	public void subtractContinue(long l) {
		continueBytes -= l;
	}

	public void resetAttempt() {
		BackupManager.getInstance(owner.context);
		attemptCount = 0;
	}

	public void setImageMark(long size) {
		imageMarkSource = size;

	}

	/**
	 * Extracts type 10003 entries from items, then treats the whole sms base as completed and
	 * copies its mark.
	 */
	public void syncSmsCallLog() {
		BackupUtils.extractByType(items, 10003);
		smsCallSize = smsBase;
		smsMark = smsMarkSource;
	}

	public void syncContacts() {
		BackupUtils.extractByType(items, 10004);
		contactSize = contactBase;
		contactMark = contactMarkSource;
	}

	public void syncImages() {
		BackupUtils.extractByType(items, 10005);
		imageSize = imageBase;
		imageMark = imageMarkSource;
	}

	public String getTaskName() {
		return taskName;
	}

	/**
	 * Math.max with 0 means this never returns a negative value: -1 gives 0, and 3 gives 3.
	 */
	public int getRetryCount() {
		int amount = attemptCount;
		BackupManager.getInstance(owner.context);

		amount = Math.max(amount, 0);
		return amount;
	}

	public long getSmsCallSize() {
		long size = smsCallSize;
		size += contactSize;
		return size;
	}

	public long getImageSize() {
		return imageSize;
	}

	public long getVideoSize() {
		return videoSize;
	}

	public long getDocumentSize() {
		return documentSize;
	}

	public long getContactMark() {
		return contactMark;
	}

	public long getSmsMark() {
		return smsMark;
	}

	/**
	 * Sums the four bases via sumBases; after start and before setStartOffsets this is 0.
	 */
	public long getTotalSize() {
		long size = sumBases();

		return size;
	}

	/**
	 * In-flight bytes are capped at 95% of what remains. Example: total 1000, completed 200,
	 * continueBytes 100, progressTotal 900 gives remaining 700 and in-flight 700, capped to 665,
	 * for a result of 965. The reported progress stays below total until categories complete.
	 */
	public long computeProgress() {
		long remaining = getTotalSize() - sumCompleted()
				- Math.max(0, continueBytes);
		Logger.logError("test", "lastSize="+remaining);
		
		long veryProgress = progressTotal - sumCompleted();
		Logger.logError("test", "veryProgress="+veryProgress);
		
		veryProgress = Math.min(veryProgress, (long) (remaining * 0.95));
		Logger.logError("test", "veryProgress="+veryProgress);
		
		// A negative in-flight value, e.g. progressTotal 0 after resend with 200 completed, is
		// raised to 0, so the result never drops below completed plus non-negative continue bytes.
		veryProgress = Math.max(0, veryProgress);
		Logger.logError("test", "veryProgress="+veryProgress);
		
		veryProgress += sumCompleted() + Math.max(0, continueBytes);
		
		return veryProgress;
	}

	/**
	 * With no bases set, both sums are 0 and this returns true.
	 */
	public boolean isComplete() {
		long completed = sumCompleted();
		long totalSize = getTotalSize();
		Logger.logDebug("current succeed size:" + completed + " total size:"
				+ totalSize);
		return completed >= totalSize;
	}

	public void markFinished() {
		finished = true;

	}

	/**
	 * videoSize and documentSize grow through addVideoSize and addDocumentSize, the other sizes
	 * through the sync methods.
	 */
	final long sumCompleted() {
		long amount = imageSize;

		amount += smsCallSize;
		amount += contactSize;
		amount += videoSize;
		amount += documentSize;
		return amount;
	}

	final long sumBases() {
		long total = imageBase;

		total += smsBase;
		total += contactBase;
		total += videoBase;
		return total;
	}

	public boolean isFinished() {
		return finished;
	}

	TransferTracker(CloudOperationHelper owner) {
		this.owner = owner;
		mode = BackupType.normal;
	}

	final CloudOperationHelper owner;
	private BackupType mode;
	private String taskName;

	private boolean finished;

	/**
	 * Set by the first setStartOffsets of a run and cleared by start; resend uses it to choose
	 * resume calls over a fresh begin.
	 */
	private boolean started;
	private long checkpoint;
	long baseSize;

	private long videoBase;
	long imageBase;
	private long contactBase;
	private long smsBase;

	long extraSize;
	private long continueBytes;
	private int attemptCount;
	com.jallaren.androidbackup.cloud2.data.ItemState contactState;
	/**
	 * Set by setImageMark and copied into imageMark by syncImages.
	 */
	long imageMarkSource;
	private long contactMarkSource;
	private long smsMarkSource;
	long docMark;
	long audioMark;
	long contactMark;
	long smsMark;
	long imageMark;
	
	long imageSize;

	long contactSize;
	long smsCallSize;
	long documentSize;
	long videoSize;
	
	
	/**
	 * The caller's list from start, read by resend and the sync methods; reset sets it to null.
	 */
	Vector items;
	
	long progressTotal;
}
