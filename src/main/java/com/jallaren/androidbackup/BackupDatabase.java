/*
 * Wraps the app's SQLite database as a lazily created singleton over three tables: logs for
 * per-account backup history, fileInfo mapping a path and type to a file id, and download for
 * per-user download records. getInstance must run first, because it calls open, which sets the
 * database handle that every other method uses. Log rows carry an isshow code that insertLog sets,
 * getLogs filters on and resetShowValue lowers.
 */
package com.jallaren.androidbackup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallaren.androidbackup.backup.handler.SmsRecord;
import com.jallaren.androidbackup.media.BackupStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BackupDatabase {
	/**
	 * Set once by the first getInstance call, which keeps that call's Context; Contexts passed to
	 * later calls are ignored.
	 */
	private static BackupDatabase instance = null;
	private Context context;
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	private BackupDatabase(Context context) {
		this.context = context;
	}

	public static BackupDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new BackupDatabase(context);
			instance.open();
		}
		return instance;
	}

	/**
	 * True when number divides evenly by 100, including 0 and negatives such as -300; 250 gives
	 * false.
	 */
	public static boolean isMultipleOf100(int number) {
		return number % 100 == 0;
	}

	public long insertDownload(String account,String type,String downloadpath,String fileid,String fileName, String filepath,
			long size, String MD5) {
		ContentValues content = new ContentValues();
		// The user column stores the account's hashCode, not the account string, so queryDownloads
		// and deleteDownload hash their argument the same way before matching.
		content.put("user",account.hashCode()); 
		content.put("type",type);  
		content.put("downloadPath",downloadpath); 
		content.put("fileId",fileid);  
		content.put("fileName",fileName); 
		content.put("filePath",filepath); 
		content.put("size",size);
		content.put("MD5",MD5);
		return database.insert("download", null, content); 
	}

	/**
	 * The caller owns the returned cursor and must close it; type is matched as its decimal
	 * string.
	 */
	public Cursor queryDownloads(String user, int type) {
		Cursor logCursor = database.query("download", null, "user = ? And type = ?",
			new String[]{user.hashCode() + "", type + ""}, 
				null, null, null);
		return logCursor;
	}

	/**
	 * Building the helper does not touch disk; getWritableDatabase creates logs.db and runs the
	 * helper's onCreate when the file is new.
	 */
	public BackupDatabase open() {
		dbHelper = new DatabaseHelper(this, context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * With hasShow true, only rows whose isshow is 100 or more are returned, newest time first;
	 * each row becomes a BackupStats filled by copying columns into its setters.
	 */
	public List getLogs(String account, boolean hasShow) {
		List list = new ArrayList();
		String condition;
		if (hasShow) {
			condition = "account = ? and isshow >= 100";
		} else {
			condition = "account = ?";
		}
		Cursor c = database.query("logs", null, condition,
				new String[] { account }, null, null, "time DESC");
		while (c != null && c.moveToNext()) {
			BackupStats backupInfo = new BackupStats();
			backupInfo.setTransferredFiles(c.getLong(c.getColumnIndex("contactSize")));
			backupInfo.setTotalBytes(c.getLong(c.getColumnIndex("imageSize")));

			backupInfo.setStartTime(c.getLong(c.getColumnIndex("time")));
			backupInfo.setLocalPath(c.getString(c.getColumnIndex("result")));
			backupInfo.setTotalFiles(c.getLong(c.getColumnIndex("smscalllogSize")));

			backupInfo.setRemotePath(c.getString(c.getColumnIndex("type")));
			backupInfo.setTransferredBytes(c.getLong(c.getColumnIndex("videoSize")));
			backupInfo.setEndTime(c.getLong(c.getColumnIndex("smscallitem")));

			backupInfo.setSpeed(c.getLong(c.getColumnIndex("contactitem")));
			backupInfo.setErrorCount(c.getLong(c.getColumnIndex("imageitem")));
			backupInfo.setSkipCount(c.getLong(c.getColumnIndex("videoitem")));

			backupInfo.setResultCode(c.getInt(c.getColumnIndex("isshow")));
			list.add(backupInfo);
		}
		c.close();
		return list;
	}

	public void insertLog(String account, String type, long time,
			String result, String imageSize, String videoSize,
			String smsCallLogSize, String contactSize, long smsCallItem,
			long contactItem, long imageItem, long videoItem, String comment,
			int isshow) {
		ContentValues content = new ContentValues();
		content.put("account", account);
		content.put("type", type);
		content.put("time", time);
		content.put("result", result);
		content.put("imageSize", imageSize);
		content.put("videoSize", videoSize);
		content.put("smscalllogSize", smsCallLogSize);
		content.put("contactSize", contactSize);
		content.put("comment", comment);
		// isshow packs two facts: the base is 0 when remote backup is enabled and 1 otherwise, and
		// isshow == 1 adds 100. Example: remote enabled with isshow 1 stores 100; remote disabled
		// with isshow 0 stores 1.
		Integer temp;
		if (BackupManager.isRemoteEnabled()) {
			temp = 0;
		} else {
			temp = 1;
		}
		if (isshow == 1) {
			temp = 100 + temp;
		}
		content.put("isshow", temp);
		content.put("imageitem", imageItem);
		content.put("smscallitem", smsCallItem);
		content.put("contactitem", contactItem);
		content.put("videoitem", videoItem);
		database.insert("logs", null, content);
	}

	/**
	 * Each non-null element must be an SmsRecord; its display time becomes the path and its date
	 * string the fileId. Paths already in fileInfo are skipped, so repeated calls add no duplicate
	 * path rows.
	 */
	public void saveFileInfos(Vector infos) {
		if (infos == null)
			return;
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i) != null) {
				String path = ((SmsRecord) infos.get(i)).getDisplayTime();
				String dateStr = ((SmsRecord) infos.get(i)).getDateString();
				int type = ((SmsRecord) infos.get(i)).getType();
				if (!hasFileInfo(path)) {
					insertFileInfo(path, dateStr, type);
				}
			}
		}
	}

	public boolean hasLogs(String account) {
		boolean bHas = false;
		Cursor c = null;
		// A null account gives false without querying; the cursor is closed in finally even if the
		// query throws.
		if (account != null) {
			try {
				c = database.query("logs", null, "account = ?",
						new String[] { account }, null, null, null);
  
				if (c != null && c.getCount() > 0) {
					bHas = true;
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return bHas;
	}
	
	public boolean deleteDownload(String user,String filepath){
		// True only if at least one row with this user hash and path was removed.
		return database.delete("download", "user = ? And filePath = ? ",
				new String[]{user.hashCode() + "" ,  filepath }) > 0;
	}
	
	public boolean updateFileInfo(String path, String fileId, String type) {
		ContentValues content = new ContentValues();
		content.put("fileId", fileId);
		return database.update("fileInfo", content, "path = ? And type = ? ",
				new String[] { path, type }) > 0;
	}

	public boolean insertFileInfo(String path, String fileId, int type) {
		ContentValues content = new ContentValues();
		content.put("path", path);
		content.put("fileId", fileId);
		content.put("type", type);
		// insert returns -1 on failure, so the > 0 test turns that into false.
		return database.insert("fileInfo", null, content) > 0;
	}


	/**
	 * Lowers each shown row of the account to its base code, taken from the remote setting at
	 * reset time rather than insert time; for example 101 becomes 0 if remote is now enabled.
	 */
	public void resetShowValue(String account) {
		Logger.logDebug("clear show value");
		ContentValues content = new ContentValues();
		content.put("isshow", (BackupManager.isRemoteEnabled()) ? 0 : 1);
		database.update("logs", content, "account = ? and isshow >= 100",
				new String[] { account });
	}

	public void deleteLogs(String account) {
		database.delete("logs", "account = ?", new String[] { account });
	}

	/**
	 * Matches on path alone, so when one path has several types the first row the cursor yields
	 * wins; null when nothing matches or the query throws.
	 */
	public String getFileId(String path) {
		String fileId = null;
		Cursor c = null;
		try {
			c = database.query("fileInfo", null, "path = ?",
					new String[] { path }, null, null, null);
			if (c != null) {
				if (c.moveToNext()) {
					fileId = c.getString(c.getColumnIndex("fileId"));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return fileId;
	}

	public boolean hasFileInfo(String path) {
		boolean bHas = false;
		Cursor c = database.query("fileInfo", null, "path = ? ",
				new String[] { path }, null, null, null);
		int count = c.getCount();
		if (c != null) {
			c.close();
		}
		if (count > 0)
			bHas = true;
		return bHas;
	}
	
	

	/**
	 * Matches filePath across every user, unlike deleteDownload, which also checks the user hash.
	 */
	public boolean hasDownload(String filePath) {
		boolean bHas = false;
		Cursor c = database.query("download", null, "filePath = ?",
				new String[] { filePath }, null, null, null);
		int count = c.getCount();
		if (c != null) {
			c.close();
		}
		if (count > 0)
			bHas = true;
		return bHas;
	}
}
