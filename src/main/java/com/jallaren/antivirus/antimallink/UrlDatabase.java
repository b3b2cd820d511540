/*
 * Stores and queries URLs in the blackurl and whiteurl tables that UrlDatabaseHelper creates. open
 * must run first, because every other method uses the database field it assigns, and close sets
 * that field back to null. Every method runs under one static lock, so all instances in the
 * process take turns. Errors are printed and turned into 0, false, null or no change instead of
 * reaching the caller.
 */
package com.jallaren.antivirus.antimallink;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class UrlDatabase
{

	Context context;
	UrlDatabaseHelper helper;
	SQLiteDatabase database;
	private static Object lock = new Object();

	public UrlDatabase(Context context1)
	{
		context = context1;
	}

	/**
	 * Returns COUNT(*) for table s, or 0 when the query fails or yields no row.
	 */
	public int countRows(String s)
	{
		Cursor cursor = null;
		synchronized (lock)
		{
			int i;
			try
			{
				String s1 = (new StringBuilder()).append("SELECT COUNT(*) FROM ").append(s).toString();
				cursor = database.rawQuery(s1, null);
				if (cursor != null && cursor.moveToNext())
					i = cursor.getInt(0);
				else
					i = 0;
			}
			catch (SQLException sqlexception)
			{
				sqlexception.printStackTrace();
				i = 0;
			}
			finally
			{
				if (cursor != null)
					try
					{
						cursor.close();
					}
					catch (Exception exception)
					{
						exception.printStackTrace();
					}
			}
			return i;
		}
	}

	/**
	 * Locks on the instance as well as the static lock; if getWritableDatabase throws
	 * SQLiteException, database keeps its previous value, which is null on a new instance.
	 */
	public synchronized void open()
	{
		synchronized (lock)
		{
			try
			{
				helper = new UrlDatabaseHelper(context);
				database = helper.getWritableDatabase();
			}
			catch (SQLiteException sqliteexception)
			{
				sqliteexception.printStackTrace();
			}
		}
	}

	/**
	 * Binds the URL as a parameter and appends the table name s1 to the SQL. No normalisation
	 * happens here, while the lookups in containsUrl and getDescribe normalise their input, so
	 * rows must already be stored in that form to be found.
	 */
	public void insertUrl(String s, String s1)
	{
		synchronized (lock)
		{
			try
			{
				String s2 = (new StringBuilder()).append("INSERT INTO ").append(s1).append(" (url) VALUES (?)").toString();
				Object aobj[] = new Object[1];
				aobj[0] = s;
				database.execSQL(s2, aobj);
			}
			catch (SQLException sqlexception)
			{
				sqlexception.printStackTrace();
			}
		}
	}

	/**
	 * Works like insertUrl but also binds s1 into describe; the table name is the last argument,
	 * s2.
	 */
	public void insertUrlWithDescribe(String s, String s1, String s2)
	{
		synchronized (lock)
		{
			try
			{
				String s3 = (new StringBuilder()).append("INSERT INTO ").append(s2).append(" (url,describe) VALUES (?,?)").toString();
				Object aobj[] = new Object[2];
				aobj[0] = s;
				aobj[1] = s1;
				database.execSQL(s3, aobj);
			}
			catch (SQLException sqlexception)
			{
				sqlexception.printStackTrace();
			}
		}
	}

	/**
	 * Needs database set by a successful open; afterwards both fields are null, so the instance
	 * must be opened again before reuse.
	 */
	public void close()
	{
		synchronized (lock)
		{
			if (database.isOpen())
				database.close();
			database = null;
			helper = null;
		}
	}

	public void deleteBlackUrl(String s)
	{
		synchronized (lock)
		{
			try
			{
				String s1 = "DELETE FROM blackurl WHERE url=?";
				Object aobj[] = new Object[1];
				aobj[0] = s;
				database.execSQL(s1, aobj);
			}
			catch (SQLException sqlexception)
			{
				sqlexception.printStackTrace();
			}
		}
	}

	public boolean containsUrl(String s, String s1)
	{
		boolean flag = true;
		synchronized (lock)
		{
			Cursor cursor = null;
			String s2 = s.toLowerCase().trim();
			if (s2.startsWith("http://"))
				s2 = s2.substring(7);
			String s3 = s2;
			if (s2.endsWith("/"))
			{
				String s4 = s2.substring(0, -1 + s2.length());
				s3 = s4;
			}
			try
			{
				cursor = database.rawQuery((new StringBuilder()).append("select * from ").append(s1).append(" where url=?").toString(), new String[] {
					s3
				});
				if (cursor == null || !cursor.moveToFirst())
					flag = false;
			}
			catch (SQLException sqlexception)
			{
				sqlexception.printStackTrace();
				flag = false;
			}
			finally
			{
				if (cursor != null)
					try
					{
						cursor.close();
					}
					catch (Exception exception)
					{
						exception.printStackTrace();
					}
			}
			return flag;
		}
	}

	/**
	 * Returns the _id of the first blackurl row whose url equals s exactly, with no normalisation,
	 * or 0 on no match or any exception; AUTOINCREMENT ids start at 1 and the inserts here never
	 * set _id, so 0 is not a row id.
	 */
	public int getBlackUrlId(String s)
	{
		synchronized (lock)
		{
			Cursor cursor = null;
			int i;
			try
			{
				String s1 = "SELECT _id FROM blackurl WHERE url=?";
				String as[] = new String[1];
				as[0] = s;
				cursor = database.rawQuery(s1, as);
				if (cursor != null && cursor.moveToNext())
					i = cursor.getInt(0);
				else
					i = 0;
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
				i = 0;
			}
			finally
			{
				if (cursor != null)
					try
					{
						cursor.close();
					}
					catch (Exception exception1)
					{
						exception1.printStackTrace();
					}
			}
			return i;
		}
	}

	/**
	 * Normalises s as containsUrl does, then returns describe from the first matching blackurl
	 * row; no match, a NULL value or any exception gives null, and this catch prints nothing.
	 */
	public String getDescribe(String s)
	{
		Cursor cursor = null;
		synchronized (lock)
		{
			String s1 = s.toLowerCase().trim();
			if (s1.startsWith("http://"))
				s1 = s1.substring(7);
			String s3 = s1;
			if (s1.endsWith("/"))
			{
				String s4 = s1.substring(0, -1 + s1.length());
				s3 = s4;
			}
			String s2;
			try
			{
				cursor = database.query("blackurl", null, "url=?", new String[] {
					s3
				}, null, null, null);
				if (cursor != null && cursor.moveToFirst())
					s2 = cursor.getString(cursor.getColumnIndex("describe"));
				else
					s2 = null;
			}
			catch (Exception exception)
			{
				s2 = null;
			}
			finally
			{
				if (cursor != null)
					try
					{
						cursor.close();
					}
					catch (Exception exception1)
					{
						exception1.printStackTrace();
					}
			}
			return s2;
		}
	}

	/**
	 * Deletes the row with the smallest _id in table s, which under AUTOINCREMENT is the earliest
	 * insert; an empty table is left unchanged.
	 */
	public void deleteFirstRow(String s)
	{
		synchronized (lock)
		{
			Cursor cursor = null;
			try
			{
				// The limit rides inside orderBy because this query overload has no separate limit
				// argument.
				cursor = database.query(s, null, null, null, null, null, "_id asc limit 1");
				if (cursor != null && cursor.moveToFirst())
				{
					long l = cursor.getLong(cursor.getColumnIndex("_id"));
					String s1 = (new StringBuilder()).append("_id = ").append(l).toString();
					database.delete(s, s1, null);
				}
			}
			catch (SQLException sqlexception)
			{
				sqlexception.printStackTrace();
			}
			finally
			{
				if (cursor != null)
					try
					{
						cursor.close();
					}
					catch (Exception exception)
					{
						exception.printStackTrace();
					}
			}
		}
	}
}
