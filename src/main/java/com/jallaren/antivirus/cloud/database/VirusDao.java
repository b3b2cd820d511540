/*
 * Looks up rows in the virus table by package name. It can report whether a row exists, fetch its
 * stored signature blob or its description, and check whether a given signature equals the stored
 * one. One static lock guards every query and the close call across all instances. After close,
 * each query fails inside its try block and returns false or null.
 */
package com.jallaren.antivirus.cloud.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Encapsulation for virus database.
 */
public class VirusDao {

	private byte[] signatureBytes;
	private String desc;
	private VirusDbHelper dbHelper = null;
	private SQLiteDatabase database = null;
	/**
	 * Static, so it serializes database use across every VirusDao instance, not just within one.
	 * Java monitors are reentrant, which lets matchesSignature call hasVirus and getSignature
	 * while already holding the lock.
	 */
	private static Object LOCK = new Object();

	public VirusDao(Context context) {
		synchronized (LOCK) {
			dbHelper = new VirusDbHelper(context);
			database = dbHelper.getReadableDatabase();
		}
	}

	public void close() {
		synchronized (LOCK) {
			if (database != null) {
				if (database.isOpen()) {
					database.close();
				}
				database = null;
			}
		}
	}

	public boolean hasVirus(String apkName) {
		boolean condition = false;

		synchronized (LOCK) {
			Cursor cur = null;

			try {
				try {
					cur = database
							.rawQuery(
									"select virusid as _id,installpath,sf,rsa from virus where apkname=?",
									new String[] { apkName });
				} catch (Exception e) {
					// a failed query counts as no match
					return condition;
				}
				try {
					condition = cur.moveToFirst();
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
					}
				}
			} finally {
				if (cur != null) {
					cur.close();
				}
			}

		}
		return condition;
	}

	public boolean matchesSignature(String packageName, byte[] sign) {
		boolean condition = false;
		synchronized (LOCK) {
			if (hasVirus(packageName)) {
				byte[] signatureBytes = getSignature(packageName);
				// Returns true only when the lengths match and every byte is equal. For example,
				// stored {1,2,3} against {1,2,4} stops at index 2 and returns false, while two
				// empty arrays return true.
				if (signatureBytes.length == sign.length) {
					for (int i = 0; i < signatureBytes.length; i++) {
						if (signatureBytes[i] != sign[i]) {
							return condition;
						}
					}
					condition = true;
				}
			}
		}

		return condition;
	}

	public byte[] getSignature(String packageName) {
		byte[] signature = null;
		synchronized (LOCK) {
			Cursor cur = null;
			try {
				cur = database
						.rawQuery(
								"select virusid as _id,name,installpath,sf,rsa from virus where apkname=?",
								new String[] { packageName });

				if (cur.moveToFirst()) {
					// Column 4 of this select list is rsa, so the rsa blob is the signature
					// returned and also kept in signatureBytes.
					signatureBytes = cur.getBlob(4);
					signature = signatureBytes;
				}
			} catch (Exception e) {
				// failures leave the result null
			} finally {
				if (cur != null) {
					cur.close();
				}
			}

		}
		return signature;
	}

	public String getVirusDesc(String packageName) {
		String desContent = null;
		synchronized (LOCK) {
			Cursor cur = null;
			try {
				cur = database
						.rawQuery(
								"select virusid as _id,installpath,sf,rsa,name,desc from virus where apkname=?",
								new String[] { packageName });

				if (cur.moveToFirst()) {
					// The column is found by name, so the select list can be reordered without
					// changing this line; the value is also kept in the desc field.
					desc = cur.getString(cur.getColumnIndex("desc"));

					desContent = desc;
				}
			} catch (Exception e) {
				// failures leave the result null
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		return desContent;
	}

}
