/*
 * Caches cloud scan results for APKs in a local SQLite database, along with three lookup tables:
 * security levels, ROM security levels and detection classes. saveApkInfo inserts a cloudapkinfo
 * row keyed by serverId and apkname, or partly updates an existing one, and can replace its review
 * rows. findApkInfo, findApkInfoWithReviews and listApkInfosBySecurity read rows back into
 * AppScanResult objects. The last of these also fills in text from the maps that the load methods
 * return. Database work in the public methods runs under one static lock, and after close the
 * database field is null, so the instance must not be used again.
 */
package com.jallaren.antivirus.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jallaren.antivirus.cloud.config.Entry;
import com.jallaren.antivirus.cloud.config.UpdateStatus;
import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.settings.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudApiInfoDb {
	private SQLiteDatabase database = null;
	private DatabaseHelper dbHelper = null;
	/**
	 * Static, so every instance in the process serializes on the same monitor, not just calls on
	 * one object.
	 */
	private static Object lock = new Object();
	
	public CloudApiInfoDb(Context context) {
		synchronized (lock) {
			dbHelper = new DatabaseHelper(context);
			// This one handle serves both the queries and the inserts, updates and deletes below.
			database = dbHelper.getReadableDatabase();
		}
	}
	
	/**
	 * Closes the handle only if it is still open and nulls both fields; any exception is printed
	 * rather than thrown.
	 */
	public void close() {
		synchronized (lock) {
			try {
				if (database != null) {
					if (database.isOpen()) {
						database.close();
					}
					database = null;
				}
				dbHelper = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mutates the caller's item: an empty SHA-1 or MD5 is replaced before saving. The row key is
	 * getScanTime as serverId and getGroupName as apkname.
	 */
	public void saveApkInfo(AppScanResult item) {
		if (TextUtils.isEmpty(item.getSha1())) {
			item.setSha1("nq.1");
		}
		if (TextUtils.isEmpty(item.getMd5())) {
			item.setMd5("1");
		}

		synchronized (lock) {
			boolean hasItem = false;
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select * from cloudapkinfo where serverId=? and apkname=?", new String[] { item.getScanTime(), item.getGroupName() });
				// A failed query leaves hasItem false, so the code goes on to attempt an insert.
				hasItem = cursor.moveToNext();
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if (!hasItem) {
				// Values map to columns by position, so getMd5 lands in versionCode, getSha1 in
				// versionName, getSourceUrl in size and getPackageName in cnt. Keep both lists in
				// the same order when adding a column.
				database.execSQL("insert into cloudapkinfo (" +
						"serverId,apkname,security,wanted,virusName,score,cntUniq,Note,Reason,Advice,versionCode,versionName," +
						"rsa,size,cnt,rclass,dclass" +
						") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
					new Object[] { 
						item.getScanTime(), item.getGroupName(), item.getRiskLevel(), item.getEnabledFlag(), item.getApkKey(), item.getVendor(), 
						item.getRating(), item.getAuthor(), item.getDateAdded(), item.getExtra(), 
						item.getMd5(), item.getSha1(), item.getRsaBytes(), item.getSourceUrl(), item.getPackageName(),
						item.getVirusType(), item.getCategory()
					});
			} else {
				// Only non-empty strings and non-null rsa, rclass and dclass are written, so
				// missing values in item keep what is stored. The first and myscore columns are
				// never touched here; updateScore sets them.
				ContentValues contentValues = new ContentValues();

				if (!TextUtils.isEmpty(item.getRiskLevel())) {
					contentValues.put("security", item.getRiskLevel());
				}
				if (!TextUtils.isEmpty(item.getEnabledFlag())) {
					contentValues.put("wanted", item.getEnabledFlag());
				}
				if (!TextUtils.isEmpty(item.getApkKey())) {
					contentValues.put("virusName", item.getApkKey());
				}
				if (!TextUtils.isEmpty(item.getVendor())) {
					contentValues.put("score", item.getVendor());
				}
				if (!TextUtils.isEmpty(item.getPackageName())) {
					contentValues.put("cnt", item.getPackageName());
				}
				if (!TextUtils.isEmpty(item.getRating())) {
					contentValues.put("cntUniq", item.getRating());
				}
				if (!TextUtils.isEmpty(item.getAuthor())) {
					contentValues.put("Note", item.getAuthor());
				}
				if (!TextUtils.isEmpty(item.getDateAdded())) {
					contentValues.put("Reason", item.getDateAdded());
				}
				if (!TextUtils.isEmpty(item.getExtra())) {
					contentValues.put("Advice", item.getExtra());
				}
				if (!TextUtils.isEmpty(item.getMd5())) {
					// Because of the defaults applied at the top, versionCode and versionName are
					// always written on update.
					contentValues.put("versionCode", item.getMd5());
				}
				if (!TextUtils.isEmpty(item.getSha1())) {
					contentValues.put("versionName", item.getSha1());
				}
				if (item.getRsaBytes() != null) {
					contentValues.put("rsa", item.getRsaBytes());
				}
				if (item.getVirusType() != null) {
					contentValues.put("rclass", item.getVirusType());
				}
				if (item.getCategory() != null) {
					contentValues.put("dclass", item.getCategory());
				}
				database.update("cloudapkinfo", contentValues, "serverId=? and apkname=?", new String[]{item.getScanTime(), item.getGroupName()});
			}

			// A null list leaves stored reviews alone. A non-null list, even an empty one, first
			// deletes every review for this key.
			if (item.getReasons() != null) {
				try {
					database.execSQL("delete from review where serverId=? and apkname=?", new Object[]{item.getScanTime(), item.getGroupName()});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Walks the list from the end, so the last reason is inserted first. Each reason
				// object is also changed to carry this item's checksum and file name.
				for (int i = item.getReasons().size(); i > 0; i--) {
					UpdateStatus reason = (UpdateStatus) item.getReasons().get(i - 1);
					reason.setChecksum(item.getScanTime());
					reason.setFileName(item.getGroupName());
					try {
						database.execSQL("insert into review (id, serverId,uid,date,score,content,apkname) values (?,?,?,?,?,?,?)",
							new Object[] { 
								reason.getStatus(), item.getScanTime(), reason.getUrl(), reason.getCacheKey(), 
								reason.getExpireTime(), reason.getRuleSet(), reason.getFileName()
						});
					} catch (Exception e2) {
						// A failing insert is only logged, and the loop carries on with the
						// remaining reasons.
						Logger.logError("CloudApiInfoDb", e2.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Takes no lock itself; its only caller already holds lock. It returns reviews newest id
	 * first, an empty list on a query failure, and whatever was read before a failure part way
	 * through.
	 */
	private List queryReviews(String apkName, String checkSum) {
		ArrayList reasons = new ArrayList();
		Cursor c = null;
		try {
			c = database.rawQuery("select * from review where apkname=? and serverId=? order by id desc", new String[]{apkName, checkSum});
			while (c.moveToNext()) {
				UpdateStatus item = new UpdateStatus();
				item.setStatus(c.getInt(c.getColumnIndex("id")));
				item.setChecksum(c.getString(c.getColumnIndex("serverId")));
				item.setFileName(c.getString(c.getColumnIndex("apkname")));
				item.setUrl(c.getString(c.getColumnIndex("uid")));
				item.setCacheKey(c.getString(c.getColumnIndex("date")));
				item.setExpireTime(c.getString(c.getColumnIndex("score")));
				item.setRuleSet(c.getString(c.getColumnIndex("content")));
				reasons.add(item);
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return reasons;
	}

	/**
	 * Replaces any row with the same securityid by deleting then inserting. Unlike the finders,
	 * SQL errors here propagate to the caller.
	 */
	public void saveSecurityLevel(Entry item) {
		synchronized (lock) {
			database.execSQL("delete from securitylevel  where securityid=?", new Object[] { item.getName() });
			database.execSQL("insert into securitylevel (securityid,text) values (?,?)", new Object[] { item.getName(), item.getDetail() });
		}
	}

	/**
	 * Keyed by getPath rather than getName; getDesc is stored as romadvice.
	 */
	public void saveRomSecurityLevel(Entry item) {
		synchronized (lock) {
			database.execSQL("delete from romsecuritylevel  where romsecurityid=?", new Object[] { item.getPath() });
			database.execSQL("insert into romsecuritylevel (romsecurityid,text,romadvice) values (?,?,?)", new Object[] { item.getPath(), item.getDetail(), item.getDesc() });
		}
	}

	/**
	 * Same delete-then-insert replacement as saveSecurityLevel, applied to the detectclasses
	 * table.
	 */
	public void saveDetectClass(Entry item) {
		synchronized (lock) {
			database.execSQL("delete from detectclasses  where securityid=?", new Object[] { item.getName() });
			database.execSQL("insert into detectclasses (securityid,text) values (?,?)", new Object[] { item.getName(), item.getDetail() });
		}
	}

	/**
	 * Reads only id, security and score. Every branch inside the loop returns, so only the first
	 * row for apkName is ever examined. No row, or a failed query, gives null.
	 */
	public AppScanResult findApkInfo(final String apkName, final byte[] md5) {
		synchronized (lock) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select * from cloudapkinfo where apkname=?", new String[] { apkName });
				while (cursor.moveToNext()) {
					AppScanResult sai = new AppScanResult();
					try {
						sai.setAppLabel(cursor.getString(cursor.getColumnIndex("id")));
						sai.setRiskLevel(cursor.getString(cursor.getColumnIndex("security")));
						sai.setVendor(cursor.getString(cursor.getColumnIndex("score")));
						// A null on either side counts as a match.
						if (sai.getRsaBytes() == null || md5 == null) {
							return sai;
						} else if (sai.getRsaBytes().length != md5.length) {
							// A length mismatch ends the search with null instead of trying later
							// rows. With two 16-byte arrays, indices 0 to 14 are compared.
							return null;
						} else {
							// the last byte is not compared
							for (int i = 0; i < sai.getRsaBytes().length - 1; i++) {
								if (sai.getRsaBytes()[i] != md5[i]) {
									return null;
								}
							}
							return sai;
						}
					} catch (Exception e) {
						// a partly read record is still returned
						return sai;
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Unlike findApkInfo, a row whose bytes do not match is skipped and the next row with the same
	 * apkName is tried. The first match is fully populated and, if includeReasons is set, gets its
	 * reviews.
	 */
	public AppScanResult findApkInfoWithReviews(final String apkName, final byte[] md5, final boolean includeReasons) {
		Cursor cursor = null;
		synchronized (lock) {
			try {
				cursor = database.rawQuery("select * from cloudapkinfo where apkname=?", new String[] { apkName });
				rows: while (cursor.moveToNext()) {
					AppScanResult sai = new AppScanResult();
					try {
						sai.setAppLabel(cursor.getString(cursor.getColumnIndex("id")));
						sai.setScanTime(cursor.getString(cursor.getColumnIndex("serverId")));
						sai.setInstallPath(cursor.getString(cursor.getColumnIndex("first")));
						sai.setSign(cursor.getString(cursor.getColumnIndex("myscore")));
						sai.setGroupName(cursor.getString(cursor.getColumnIndex("apkname")));
						sai.setRiskLevel(cursor.getString(cursor.getColumnIndex("security")));
						sai.setEnabledFlag(cursor.getString(cursor.getColumnIndex("wanted")));
						sai.setApkKey(cursor.getString(cursor.getColumnIndex("virusName")));
						sai.setVendor(cursor.getString(cursor.getColumnIndex("score")));
						sai.setRating(cursor.getString(cursor.getColumnIndex("cntUniq")));
						sai.setAuthor(cursor.getString(cursor.getColumnIndex("Note")));
						sai.setDateAdded(cursor.getString(cursor.getColumnIndex("Reason")));
						sai.setExtra(cursor.getString(cursor.getColumnIndex("Advice")));
						sai.setMd5(cursor.getString(cursor.getColumnIndex("versionCode")));
						sai.setSha1(cursor.getString(cursor.getColumnIndex("versionName")));
						// Read by fixed column index 13 rather than by name, so it depends on the
						// column order of cloudapkinfo.
						sai.setRsaBytes(cursor.getBlob(13));
						// rclass and dclass are read in their own try blocks, so a failure on
						// either one does not stop the rest of the record.
						try {
							sai.setVirusType(cursor.getString(cursor.getColumnIndex("rclass")));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							sai.setCategory(cursor.getString(cursor.getColumnIndex("dclass")));
						} catch (Exception e) {
							e.printStackTrace();
						}

						// A null on either side accepts the first row found. For example,
						// findApkInfoWithReviews(name, null, true) returns the first row for name
						// together with its reviews.
						if (sai.getRsaBytes() == null || md5 == null) {
							sai.setSourceUrl(cursor.getString(cursor.getColumnIndex("size")));
							sai.setPackageName(cursor.getString(cursor.getColumnIndex("cnt")));

							if (includeReasons) {
								sai.setReasons(queryReviews(sai.getGroupName(), sai.getScanTime()));
							}
							return sai;
						} else if (sai.getRsaBytes().length != md5.length) {
							// Moves on to the next row instead of returning null.
							continue rows;
						} else {
							// the last byte is not compared
							for (int i = 0; i < sai.getRsaBytes().length - 1; i++) {
								if (sai.getRsaBytes()[i] != md5[i]) {
									continue rows;
								}
							}
							sai.setSourceUrl(cursor.getString(cursor.getColumnIndex("size")));
							sai.setPackageName(cursor.getString(cursor.getColumnIndex("cnt")));

							if (includeReasons) {
								sai.setReasons(queryReviews(sai.getGroupName(), sai.getScanTime()));
							}
							return sai;
						}
					} catch (Exception e) {
						// a partly read record is still returned
						return sai;
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}
	}

	/**
	 * Maps securityid to its Entry. Duplicate securityid values keep the last row read, and a
	 * query failure returns an empty map.
	 */
	public Map loadSecurityLevels() {
		synchronized (lock) {
			Cursor cursor = null;
			Map levels = new HashMap();
			try {
				cursor = database.rawQuery("select * from securitylevel", null);
				while (cursor.moveToNext()) {
					Entry item = new Entry();
					item.setKey(cursor.getString(cursor.getColumnIndex("id")));
					item.setName(cursor.getString(cursor.getColumnIndex("securityid")));
					item.setDetail(cursor.getString(cursor.getColumnIndex("text")));
					levels.put(item.getName(), item);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return levels;
		}
	}

	/**
	 * Keyed by romsecurityid, which is stored through setPath. Entries carry the romadvice text as
	 * desc.
	 */
	public Map loadRomSecurityLevels() {
		synchronized (lock) {
			Cursor cursor = null;
			Map levels = new HashMap();
			try {
				cursor = database.rawQuery("select * from romsecuritylevel", null);
				while (cursor.moveToNext()) {
					Entry item = new Entry();
					item.setKey(cursor.getString(cursor.getColumnIndex("id")));
					item.setPath(cursor.getString(cursor.getColumnIndex("romsecurityid")));
					item.setDetail(cursor.getString(cursor.getColumnIndex("text")));
					item.setDesc(cursor.getString(cursor.getColumnIndex("romadvice")));
					levels.put(item.getPath(), item);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return levels;
		}
	}

	/**
	 * Same shape as loadSecurityLevels but reads detectclasses. The result can be passed as
	 * detectClasses to listApkInfosBySecurity.
	 */
	public Map loadDetectClasses() {
		synchronized (lock) {
			Cursor cursor = null;
			Map levels = new HashMap();
			try {
				cursor = database.rawQuery("select * from detectclasses", null);
				while (cursor.moveToNext()) {
					Entry item = new Entry();
					item.setKey(cursor.getString(cursor.getColumnIndex("id")));
					item.setName(cursor.getString(cursor.getColumnIndex("securityid")));
					item.setDetail(cursor.getString(cursor.getColumnIndex("text")));
					levels.put(item.getName(), item);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return levels;
		}
	}

	/**
	 * Stores myScore in first and sign in myscore for the row with serverId checkSum and apkname
	 * groupName. If no row matches, nothing changes.
	 */
	public void updateScore(final String groupName, final String checkSum, final String myScore, final String sign) {
		synchronized (lock) {
			database.execSQL("update cloudapkinfo set first=? ,myscore=?  where serverId=? and apkname=?", new Object[]{myScore, sign, checkSum, groupName});
		}
	}

	/**
	 * Returns every row whose security equals riskLevel, or those read before a failure. Either
	 * map may be null, which skips its enrichment.
	 */
	public List listApkInfosBySecurity(final String riskLevel, final Map securityLevels, final Map detectClasses) {
		synchronized (lock) {
			Cursor cursor = null;
			List infos = new ArrayList();
			try {
				cursor = database.rawQuery("select * from cloudapkinfo where security=?", new String[] { riskLevel });
				while (cursor.moveToNext()) {
					AppScanResult sai = new AppScanResult();
					sai.setAppLabel(cursor.getString(cursor.getColumnIndex("id")));
					sai.setScanTime(cursor.getString(cursor.getColumnIndex("serverId")));
					sai.setInstallPath(cursor.getString(cursor.getColumnIndex("first")));
					sai.setSign(cursor.getString(cursor.getColumnIndex("myscore")));
					sai.setGroupName(cursor.getString(cursor.getColumnIndex("apkname")));
					sai.setRiskLevel(cursor.getString(cursor.getColumnIndex("security")));
					sai.setEnabledFlag(cursor.getString(cursor.getColumnIndex("wanted")));
					sai.setApkKey(cursor.getString(cursor.getColumnIndex("virusName")));
					sai.setVendor(cursor.getString(cursor.getColumnIndex("score")));
					sai.setRating(cursor.getString(cursor.getColumnIndex("cntUniq")));
					sai.setAuthor(cursor.getString(cursor.getColumnIndex("Note")));
					sai.setDateAdded(cursor.getString(cursor.getColumnIndex("Reason")));
					sai.setExtra(cursor.getString(cursor.getColumnIndex("Advice")));
					sai.setMd5(cursor.getString(cursor.getColumnIndex("versionCode")));
					sai.setSha1(cursor.getString(cursor.getColumnIndex("versionName")));
					// Same fixed index 13 as in findApkInfoWithReviews; dclass is not read in this
					// method.
					sai.setRsaBytes(cursor.getBlob(13));
					sai.setSourceUrl(cursor.getString(cursor.getColumnIndex("size")));
					sai.setPackageName(cursor.getString(cursor.getColumnIndex("cnt")));
					try {
						sai.setVirusType(cursor.getString(cursor.getColumnIndex("rclass")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The riskLevel value is the lookup key; the matching Entry's detail text
					// becomes the result's versionName.
					if (securityLevels != null && securityLevels.get(sai.getRiskLevel()) != null) {
						sai.setVersionName(((Entry) securityLevels.get(sai.getRiskLevel())).getDetail());
					}

					// Looks up by the rclass value; the matching Entry's detail and desc fill
					// description and publisher.
					if (detectClasses != null && detectClasses.get(sai.getVirusType()) != null) {
						sai.setDescription(((Entry) detectClasses.get(sai.getVirusType())).getDetail());
						sai.setPublisher(((Entry) detectClasses.get(sai.getVirusType())).getDesc());
					}
					infos.add(sai);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return infos;
		}
	}

}
