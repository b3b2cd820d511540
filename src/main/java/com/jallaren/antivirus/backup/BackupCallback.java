package com.jallaren.antivirus.backup;

import android.content.ContentValues;
import android.content.Context;

import com.jallaren.androidbackup.BackupListener;
import com.jallaren.androidbackup.BackupManager;
import com.jallaren.antivirus.antilost.base.ContentValuesReceiver;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

/**
 * Runs the remote backup command (the backup module's remote backup of the account's data) and
 * tells the security number by SMS when it has ended.
 */
public class BackupCallback implements BackupListener {
	private final Context context;
	private final ContentValuesReceiver listener;

	public BackupCallback(Context context, ContentValuesReceiver listener) {
		this.context = context;
		this.listener = listener;
	}

	public void startRemoteBackup() {
		// The outcome arrives through this listener. Only onSpeedUpdate acts, and the other
		// callbacks do nothing.
		BackupManager.startRemoteBackup(context, this);
	}

	private void reply() {
		ContentValues values = new ContentValues();
		// The same done text is sent whether the backup finished or failed.
		values.put("SmsOperation", context.getString(R.string.text_antilost_reply_done));
		listener.receiveValues(values);
	}

	@Override
	public void onItemsAdded(List items, long extra) {
	}

	@Override
	public void onPartFinished(int uploadType, long fileSize, long step) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onErrorMessage(String msgId, String accessToken) {
	}

	@Override
	public void onProgress(long total, long sent, long extraBytes, long imgDelta, long videoDelta,
			long docDelta, long smsCallDelta, long contactDelta) {
	}

	/** The backup module reports the end of a backup, done or failed, through onSpeedUpdate. */
	@Override
	public void onSpeedUpdate(long current, long total, long step, long channel, long config, long info,
			long extra, long durationSec) {
		// Each call sends the reply, so every end reported here yields one SMS.
		reply();
	}

	@Override
	public void onSizeUpdate(long imageSize, long videoSize, long docSize, long smsCallSize, long contactSize,
			long audioSize, long smsMark, long contactMark) {
	}
}
