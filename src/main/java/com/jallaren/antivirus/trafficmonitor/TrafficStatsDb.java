/*
 * Records and reads mobile-data usage, uplink and downlink byte counts, in four SQLite tables:
 * monthly totals, daily totals, and per-uid daily and monthly figures. Each save method is an
 * upsert. It looks up the row for its key (year, month, optionally day and uid), then either
 * updates that row or inserts a new one. In accumulate mode it adds positive deltas to the stored
 * counts instead of overwriting them. Month-based methods map a date to a billing period that
 * starts on billingDay. One static lock serializes all access across instances.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TrafficStatsDb {
	
	/**
	 * Static, so it is shared by every instance in the process: constructing, closing and each
	 * query or save on any TrafficStatsDb are mutually exclusive.
	 */
	private static Object lock = new Object();
	private Context context = null;
	private TrafficDbHelper dbHelper = null;
	private SQLiteDatabase database = null;
	
	/**
	 * Opens the database once, writable or readable depending on the flag, and keeps it for the
	 * object's lifetime. The helper is built under the shared lock so that two instances never
	 * open it at the same moment.
	 */
	public TrafficStatsDb(Context c, boolean isWriteOperation) {
		this.context = c;
		synchronized (lock) {
			this.dbHelper = new TrafficDbHelper(this.context);
			if (isWriteOperation) {
				this.database = this.dbHelper.getWritableDatabase();
			} else {
				this.database = this.dbHelper.getReadableDatabase();
			}
		}
	}
	
	/**
	 * Closes the connection and drops both references. Any exception is swallowed, so calling
	 * close twice is harmless, but the object has no database afterwards and is not reopened.
	 */
	public void close() {
		synchronized(lock) {
			try {
				if (this.database != null) {
					this.database.close();
				}
				this.database = null;
				this.dbHelper = null;
			} catch (Exception e) {}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	private MonthTotalStats queryMonthTotalStats(Calendar c) {
		synchronized (lock) {
			// Returns a fresh object on every call. If no row exists or the query throws, year and
			// month are still filled in and the byte counts keep their defaults.
			MonthTotalStats its = new MonthTotalStats();
			if (c == null) {
				c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
			}
			// Field indices 1 and 2 are Calendar.YEAR and Calendar.MONTH. MONTH is zero-based, so
			// the +1 stores months as 1 to 12, the convention used in every table here.
			its.year = c.get(1);
			its.month = c.get(2) + 1;
			
			String sql = String.format("select * from %s where %s=%d and %s=%d", 
					"t_month_total_stats",
					"f_year", its.year,
					"f_month", its.month );
			Cursor cursor = null;
			try {
				cursor = this.database.rawQuery(sql, null);
				// Only the first matching row is read; the break ignores any further rows for the
				// same year and month.
				while (cursor.moveToNext()) {
					its.uplinkMobileSize = cursor.getLong(cursor.getColumnIndex("f_uplink_mobile_size"));
					its.downlinkMobileSize = cursor.getLong(cursor.getColumnIndex("f_downlink_mobile_size"));
					break;
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return its;
			
		}
	}
	
	/**
	 * Maps the date to the billing month, then reads that month's totals. When the day of month is
	 * before billingDay, usage belongs to the previous calendar month. Example: billingDay 15,
	 * date 10 March returns February's row, while 20 March returns March's. The passed Calendar is
	 * shifted in place, so the caller sees the changed month.
	 */
	public MonthTotalStats queryMonthTotalStatsByBillingDay(Calendar c, int billingDay) {
		
		if (c ==  null) {
			c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
		}
		// billingDay of 1 or less means periods coincide with calendar months, so no shift is
		// applied.
		if (billingDay > 1 ) {
			int today = c.get(Calendar.DAY_OF_MONTH);
			if (today < billingDay) {
				int month = c.get(Calendar.MONTH);
				// January rolls back to December of the previous year; for example 5 January 2020
				// with billingDay 10 becomes December 2019.
				if (month == Calendar.JANUARY) {
					c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 1);
					c.set(Calendar.MONTH, Calendar.DECEMBER);
				} else {
					c.add(Calendar.MONTH, -1);
				}
			}
		}
		return queryMonthTotalStats(c);
	}
	
	/**
	 * Upserts one monthly-total row keyed by year and month. With accumulate=false both counts
	 * overwrite the stored ones. With accumulate=true only positive counts are written, each added
	 * to the stored value.
	 */
	private void saveMonthTotalStats(MonthTotalStats mts, boolean accumulate) {
		synchronized (lock) {
			ContentValues cv = new ContentValues();
			// In accumulate mode a count of zero or less means "nothing to add", so its column is
			// left out. If both are left out, cv is empty and the method writes nothing.
			if (mts.uplinkMobileSize > 0 || !accumulate) {
				cv.put("f_uplink_mobile_size", mts.uplinkMobileSize);
			}
			if (mts.downlinkMobileSize > 0 || !accumulate) {
				cv.put("f_downlink_mobile_size", mts.downlinkMobileSize);
			}
			if (cv.size() > 0) {
				String sql = String.format("select * from %s where %s=%d and %s=%d", 
						"t_month_total_stats",
						"f_year", mts.year,
						"f_month", mts.month );
				Cursor cursor = null;
				boolean exist = false;
				try {
					cursor = this.database.rawQuery(sql, null);
					while (cursor.moveToNext()) {
						exist = true;
						// Example: stored uplink 500, mts.uplinkMobileSize 200 gives 700 in the
						// row. mts itself is also updated to 700, so the caller's object ends up
						// holding the new total.
						if (accumulate) {
							if (mts.uplinkMobileSize > 0) {
								mts.uplinkMobileSize += cursor.getLong(cursor.getColumnIndex("f_uplink_mobile_size"));
								cv.remove("f_uplink_mobile_size");
								cv.put("f_uplink_mobile_size", mts.uplinkMobileSize);
							}
							if (mts.downlinkMobileSize > 0) {
								mts.downlinkMobileSize += cursor.getLong(cursor.getColumnIndex("f_downlink_mobile_size"));
								cv.remove("f_downlink_mobile_size");
								cv.put("f_downlink_mobile_size", mts.downlinkMobileSize);
							}
						}
						break;
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// If the lookup threw, exist stays false and the code takes the insert branch.
				if (exist) {
					String whereClause = "f_year=? and f_month=?";
					String[] whereArgs = new String[] {
							String.valueOf(mts.year), 
							String.valueOf(mts.month) };
					this.database.update("t_month_total_stats", cv, whereClause, whereArgs);
				} else {
					// An insert needs the key columns too, so cv is rebuilt from scratch. Negative
					// counts are stored as 0 in both modes.
					cv.clear();
					cv.put("f_year", mts.year);
					cv.put("f_month", mts.month);
					cv.put("f_uplink_mobile_size", 
							mts.uplinkMobileSize > 0 ? mts.uplinkMobileSize : 0);
					cv.put("f_downlink_mobile_size", 
							mts.downlinkMobileSize > 0 ? mts.downlinkMobileSize : 0);
					this.database.insert("t_month_total_stats", null, cv);
				}
			}
		}
	}
	
	public void saveMonthTotalStatsByBillingDay(MonthTotalStats mts, boolean accumulate, int billingDay) {
		
		// A zero year or month means "current billing period". It is derived from the clock with
		// the same billingDay rule as the query method, so reads and writes land on the same row.
		// A preset year and month are used as given.
		if (mts.year == 0 || mts.month == 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			if (billingDay > 1 ) {
				int today = c.get(Calendar.DAY_OF_MONTH);
				if (today < billingDay) {
					int month = c.get(Calendar.MONTH);
					if (month == Calendar.JANUARY) {
						mts.year = c.get(Calendar.YEAR) - 1;
						mts.month = Calendar.DECEMBER + 1;
					} else {
						mts.year = c.get(Calendar.YEAR);
						// MONTH is zero-based, so subtracting 1 and adding 1 yields the previous
						// month in 1-based form. For example, in March MONTH is 2, which is stored
						// as month 2, February.
						mts.month = c.get(Calendar.MONTH) - 1 + 1;
					}
				} else {
					mts.year = c.get(Calendar.YEAR);
					mts.month = c.get(Calendar.MONTH) + 1;
				}
			} else {
				mts.year = c.get(Calendar.YEAR);
				mts.month = c.get(Calendar.MONTH) + 1;
			}
		}
		saveMonthTotalStats(mts, accumulate);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	public DayTotalStats queryDayTotalStats(Calendar c) {
		synchronized (lock) {
			// Same lookup as the monthly query, with day of month added to the key. A missing row
			// yields zero-default counts.
			DayTotalStats dts = new DayTotalStats();
			if (c == null) {
				c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
			}
			dts.year = c.get(Calendar.YEAR);
			dts.month = c.get(Calendar.MONTH) + 1;
			dts.day = c.get(Calendar.DAY_OF_MONTH);
			
			String sql = String.format("select * from %s where %s=%d and %s=%d and %s=%d", 
					"t_day_total_stats",
					"f_year", dts.year,
					"f_month", dts.month,
					"f_day", dts.day);
			Cursor cursor = null;
			try {
				cursor = this.database.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					dts.uplinkMobileSize = cursor.getLong(cursor.getColumnIndex("f_uplink_mobile_size"));
					dts.downlinkMobileSize = cursor.getLong(cursor.getColumnIndex("f_downlink_mobile_size"));
					break;
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return dts;
			
		}
	}
	
	/**
	 * Same upsert and accumulate rules as saveMonthTotalStats, keyed on year, month and day. The
	 * passed dts must already carry its date; no clock fallback is applied here.
	 */
	public void saveDayTotalStats(DayTotalStats dts, boolean accumulate) {
		synchronized (lock) {
			ContentValues cv = new ContentValues();
			if (dts.uplinkMobileSize > 0 || !accumulate) {
				cv.put("f_uplink_mobile_size", dts.uplinkMobileSize);
			}
			if (dts.downlinkMobileSize > 0 || !accumulate) {
				cv.put("f_downlink_mobile_size", dts.downlinkMobileSize);
			}
			if (cv.size() > 0) {
				String sql = String.format("select * from %s where %s=%d and %s=%d and %s=%d", 
						"t_day_total_stats",
						"f_year", dts.year,
						"f_month", dts.month,
						"f_day", dts.day);
				Cursor cursor = null;
				boolean exist = false;
				try {
					cursor = this.database.rawQuery(sql, null);
					while (cursor.moveToNext()) {
						exist = true;
						if (accumulate) {
							if (dts.uplinkMobileSize > 0) {
								dts.uplinkMobileSize += cursor.getLong(cursor.getColumnIndex("f_uplink_mobile_size"));
								cv.remove("f_uplink_mobile_size");
								cv.put("f_uplink_mobile_size", dts.uplinkMobileSize);
							}
							if (dts.downlinkMobileSize > 0) {
								dts.downlinkMobileSize += cursor.getLong(cursor.getColumnIndex("f_downlink_mobile_size"));
								cv.remove("f_downlink_mobile_size");
								cv.put("f_downlink_mobile_size", dts.downlinkMobileSize);
							}
						}
						break;
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (exist) {
					String whereClause = "f_year=? and f_month=? and f_day=?";
					String[] whereArgs = new String[] {
							String.valueOf(dts.year), 
							String.valueOf(dts.month),
							String.valueOf(dts.day)};
					this.database.update("t_day_total_stats", cv, whereClause, whereArgs);
				} else {
					cv.clear();
					cv.put("f_year", dts.year);
					cv.put("f_month", dts.month);
					cv.put("f_day", dts.day);
					cv.put("f_uplink_mobile_size", 
							dts.uplinkMobileSize > 0 ? dts.uplinkMobileSize : 0);
					cv.put("f_downlink_mobile_size", 
							dts.downlinkMobileSize > 0 ? dts.downlinkMobileSize : 0);
					this.database.insert("t_day_total_stats", null, cv);
				}
			}
		}
	}
	
	/**
	 * Returns exactly rangeDays DayTotalStats entries, one per day, oldest first and ending on
	 * dayNow. Days without a stored row get zero counts. Example: dayNow 10 March, rangeDays 3
	 * gives start 7 March and entries for 8, 9 and 10 March. A rangeDays of 0 or less returns an
	 * empty list.
	 */
	public List queryDayTotalStatsRange(Calendar dayNow, int rangeDays) {
		
		synchronized (lock) {
			List dbList = new ArrayList();
			if (dayNow == null) {
				dayNow = Calendar.getInstance();
				dayNow.setTimeInMillis(System.currentTimeMillis());
			}
			int dbYear = dayNow.get(Calendar.YEAR);
			int dbMonth = dayNow.get(Calendar.MONTH) + 1;
			int dbDay = dayNow.get(Calendar.DAY_OF_MONTH);
			
			Calendar start = Calendar.getInstance();
			// The 1000L literal makes the product a long, so large rangeDays values do not
			// overflow int arithmetic.
			start.setTimeInMillis(dayNow.getTimeInMillis() - rangeDays * 1000L * 60 * 60 * 24);//24 hours
			int startYear = start.get(Calendar.YEAR);
			int startMonth = start.get(Calendar.MONTH) + 1;
			int startDay = start.get(Calendar.DAY_OF_MONTH);
			
			// Compares (year, month, day) in order, which gives a lexicographic range from
			// startDay through dbDay inclusive. The rows for the start day itself are fetched but
			// fall outside the result days built below.
			String sql = String.format("select * from %s where ((%s>%d) or (%s=%d and %s>%d) or (%s=%d and %s=%d and %s>=%d)) and ((%s<%d) or (%s=%d and %s<%d) or (%s=%d and %s=%d and %s<=%d))", 
					"t_day_total_stats",
					"f_year", startYear,
					"f_year", startYear,
					"f_month", startMonth,
					"f_year", startYear,
					"f_month", startMonth,
					"f_day", startDay,
					"f_year", dbYear,
					"f_year", dbYear,
					"f_month", dbMonth,
					"f_year", dbYear,
					"f_month", dbMonth,
					"f_day", dbDay
					);
			Cursor cursor = null;
			try {
				cursor = this.database.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					DayTotalStats dts = new DayTotalStats();
					dts.year = cursor.getInt(cursor.getColumnIndex("f_year"));
					dts.month = cursor.getInt(cursor.getColumnIndex("f_month"));
					dts.day = cursor.getInt(cursor.getColumnIndex("f_day"));
					dts.uplinkMobileSize = cursor.getLong(cursor.getColumnIndex("f_uplink_mobile_size"));
					dts.downlinkMobileSize = cursor.getLong(cursor.getColumnIndex("f_downlink_mobile_size"));
					dbList.add(dts);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			List resultList = new ArrayList();
			// k starts at 1, so the first result day is the day after start and the last, k =
			// rangeDays, is dayNow.
			for (int k = 1; k <= rangeDays; k++) {
				DayTotalStats dts = new DayTotalStats();
				Calendar temp = Calendar.getInstance();
				temp.setTimeInMillis(start.getTimeInMillis() + 1000L * 60 * 60 * 24 * k);//24 hours
				dts.year = temp.get(Calendar.YEAR);
				dts.month = temp.get(Calendar.MONTH) + 1;
				dts.day = temp.get(Calendar.DAY_OF_MONTH);
				
				// Linear search of the fetched rows for each day. The first row with a matching
				// date supplies the counts.
				for (int i = 0; i < dbList.size(); i++) {
					DayTotalStats item = (DayTotalStats)dbList.get(i);
					if (item.year == dts.year 
							&& item.month == dts.month 
							&& item.day == dts.day) {
						dts.uplinkMobileSize = item.uplinkMobileSize;
						dts.downlinkMobileSize = item.downlinkMobileSize;
						break;
					}
				}
				resultList.add(dts);
			}
			return resultList;
		}
	}
	
	/**
	 * Deletes every daily-total row. Any SQL failure is silently ignored.
	 */
	public void clearDayTotalStats() {
		synchronized (lock) {
			String sqlClear = String.format("delete from %s", "t_day_total_stats");
			try {
				this.database.execSQL(sqlClear);
			} catch (Exception e) {}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	public DayAppStats queryDayAppStats(int uid, Calendar c) {
		synchronized (lock) {
			// Looks up one uid's counts for one day. The returned object always carries the uid
			// and date, even when no row exists.
			DayAppStats das = new DayAppStats();
			if (c == null) {
				c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
			}
			das.uid = uid;
			das.year = c.get(Calendar.YEAR);
			das.month = c.get(Calendar.MONTH) + 1;
			das.day = c.get(Calendar.DAY_OF_MONTH);
			
			String sql = String.format("select * from %s where %s=%d and %s=%d and %s=%d and %s=%d", 
					"t_day_app_stats",
					"f_year", das.year,
					"f_month", das.month,
					"f_day", das.day,
					"f_uid", das.uid);
			Cursor cursor = null;
			try {
				cursor = this.database.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					das.uplinkMobileSize = cursor.getLong(cursor.getColumnIndex("f_uplink_mobile_size"));
					das.downlinkMobileSize = cursor.getLong(cursor.getColumnIndex("f_downlink_mobile_size"));
					break;
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return das;
			
		}
	}
	
	/**
	 * Same upsert and accumulate rules as the total-stats saves, with uid added to the key, so
	 * each app has its own row per day.
	 */
	public void saveDayAppStats(DayAppStats das, boolean accumulate) {
		synchronized (lock) {
			ContentValues cv = new ContentValues();
			if (das.uplinkMobileSize > 0 || !accumulate) {
				cv.put("f_uplink_mobile_size", das.uplinkMobileSize);
			}
			if (das.downlinkMobileSize > 0 || !accumulate) {
				cv.put("f_downlink_mobile_size", das.downlinkMobileSize);
			}
			if (cv.size() > 0) {
				String sql = String.format("select * from %s where %s=%d and %s=%d and %s=%d and %s=%d", 
						"t_day_app_stats",
						"f_year", das.year,
						"f_month", das.month,
						"f_day", das.day,
						"f_uid", das.uid);
				Cursor cursor = null;
				boolean exist = false;
				try {
					cursor = this.database.rawQuery(sql, null);
					while (cursor.moveToNext()) {
						exist = true;
						if (accumulate) {
							if (das.uplinkMobileSize > 0) {
								das.uplinkMobileSize += cursor.getLong(cursor.getColumnIndex("f_uplink_mobile_size"));
								cv.remove("f_uplink_mobile_size");
								cv.put("f_uplink_mobile_size", das.uplinkMobileSize);
							}
							if (das.downlinkMobileSize > 0) {
								das.downlinkMobileSize += cursor.getLong(cursor.getColumnIndex("f_downlink_mobile_size"));
								cv.remove("f_downlink_mobile_size");
								cv.put("f_downlink_mobile_size", das.downlinkMobileSize);
							}
						}
						break;
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (exist) {
					String whereClause = "f_year=? and f_month=? and f_day=? and f_uid=?";
					String[] whereArgs = new String[] {
							String.valueOf(das.year), 
							String.valueOf(das.month),
							String.valueOf(das.day),
							String.valueOf(das.uid)};
					this.database.update("t_day_app_stats", cv, whereClause, whereArgs);
				} else {
					cv.clear();
					cv.put("f_year", das.year);
					cv.put("f_month", das.month);
					cv.put("f_day", das.day);
					cv.put("f_uid", das.uid);
					cv.put("f_uplink_mobile_size", 
							das.uplinkMobileSize > 0 ? das.uplinkMobileSize : 0);
					cv.put("f_downlink_mobile_size", 
							das.downlinkMobileSize > 0 ? das.downlinkMobileSize : 0);
					this.database.insert("t_day_app_stats", null, cv);
				}
			}
		}
	}
	
	public void clearDayAppStats() {
		synchronized (lock) {
			String sqlClear = String.format("delete from %s", "t_day_app_stats");
			try {
				this.database.execSQL(sqlClear);
			} catch (Exception e) {}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	public void saveMonthAppStatsByBillingDay(MonthAppStats mas, boolean accumulate, 
			int billingDay) {
		
		// Fills in the current billing-period year and month exactly as
		// saveMonthTotalStatsByBillingDay does, then upserts the per-uid monthly row.
		if (mas.year == 0 || mas.month == 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			if (billingDay > 1 ) {
				int today = c.get(Calendar.DAY_OF_MONTH);
				if (today < billingDay) {
					int month = c.get(Calendar.MONTH);
					if (month == Calendar.JANUARY) {
						mas.year = c.get(Calendar.YEAR) - 1;
						mas.month = Calendar.DECEMBER + 1;
					} else {
						mas.year = c.get(Calendar.YEAR);
						mas.month = c.get(Calendar.MONTH) - 1 + 1;
					}
				} else {
					mas.year = c.get(Calendar.YEAR);
					mas.month = c.get(Calendar.MONTH) + 1;
				}
			} else {
				mas.year = c.get(Calendar.YEAR);
				mas.month = c.get(Calendar.MONTH) + 1;
			}
		}
		saveMonthAppStats(mas, accumulate);
	}
	
	/**
	 * Upsert keyed on year, month and uid, following the same accumulate rules as the other save
	 * methods.
	 */
	private void saveMonthAppStats(MonthAppStats mas, boolean accumulate) {
		synchronized (lock) {
			ContentValues cv = new ContentValues();
			if (mas.uplinkMobileSize > 0 || !accumulate) {
				cv.put("f_uplink_mobile_size", mas.uplinkMobileSize);
			}
			if (mas.downlinkMobileSize > 0 || !accumulate) {
				cv.put("f_downlink_mobile_size", mas.downlinkMobileSize);
			}
			if (cv.size() > 0) {
				String sql = String.format("select * from %s where %s=%d and %s=%d and %s=%d", 
						"t_month_app_stats",
						"f_year", mas.year,
						"f_month", mas.month,
						"f_uid", mas.uid);
				Cursor cursor = null;
				boolean exist = false;
				try {
					cursor = this.database.rawQuery(sql, null);
					while (cursor.moveToNext()) {
						exist = true;
						if (accumulate) {
							if (mas.uplinkMobileSize > 0) {
								mas.uplinkMobileSize += cursor.getLong(cursor.getColumnIndex("f_uplink_mobile_size"));
								cv.remove("f_uplink_mobile_size");
								cv.put("f_uplink_mobile_size", mas.uplinkMobileSize);
							}
							if (mas.downlinkMobileSize > 0) {
								mas.downlinkMobileSize += cursor.getLong(cursor.getColumnIndex("f_downlink_mobile_size"));
								cv.remove("f_downlink_mobile_size");
								cv.put("f_downlink_mobile_size", mas.downlinkMobileSize);
							}
						}
						break;
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (exist) {
					String whereClause = "f_year=? and f_month=? and f_uid=?";
					String[] whereArgs = new String[] {
							String.valueOf(mas.year), 
							String.valueOf(mas.month),
							String.valueOf(mas.uid)};
					this.database.update("t_month_app_stats", cv, whereClause, whereArgs);
				} else {
					cv.clear();
					cv.put("f_year", mas.year);
					cv.put("f_month", mas.month);
					cv.put("f_uid", mas.uid);
					cv.put("f_uplink_mobile_size", 
							mas.uplinkMobileSize > 0 ? mas.uplinkMobileSize : 0);
					cv.put("f_downlink_mobile_size", 
							mas.downlinkMobileSize > 0 ? mas.downlinkMobileSize : 0);
					this.database.insert("t_month_app_stats", null, cv);
				}
			}
		}
	}
	
	/**
	 * Deletes every per-uid monthly row. Failures are ignored.
	 */
	public void clearMonthAppStats() {
		synchronized (lock) {
			String sqlClear = String.format("delete from %s", "t_month_app_stats");
			try {
				this.database.execSQL(sqlClear);
			} catch (Exception e) {}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	
	public List queryMonthAppStatsList(Calendar c, int billingDay, HashMap appListWithoutAll) {
		synchronized (lock) {
			// Lists every per-uid row of the billing month chosen for c. It applies the same
			// in-place Calendar shift as queryMonthTotalStatsByBillingDay.
			List desList = new ArrayList();
			if (c ==  null) {
				c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
			}
			if (billingDay > 1 ) {
				int today = c.get(Calendar.DAY_OF_MONTH);
				if (today < billingDay) {
					int month = c.get(Calendar.MONTH);
					if (month == Calendar.JANUARY) {
						c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 1);
						c.set(Calendar.MONTH, Calendar.DECEMBER);
					} else {
						c.add(Calendar.MONTH, -1);
					}
				}
			}
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			
			String sql = String.format("select * from %s where %s=%d and %s=%d", 
					"t_month_app_stats",
					"f_year", year,
					"f_month", month );
			Cursor cursor = null;
			try {
				cursor = this.database.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					MonthAppStats mas = new MonthAppStats();
					mas.year = year;
					mas.month = month;
					mas.uid = cursor.getInt(cursor.getColumnIndex("f_uid"));
					mas.uplinkMobileSize = cursor.getLong(cursor.getColumnIndex("f_uplink_mobile_size"));
					mas.downlinkMobileSize = cursor.getLong(cursor.getColumnIndex("f_downlink_mobile_size"));
					// Keeps a row only if its uid, boxed as an Integer, is a key in
					// appListWithoutAll, or if the uid is 0. Rows for other uids are dropped.
					if (appListWithoutAll.get(mas.uid) != null || mas.uid == 0) {
						desList.add(mas);
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return desList;
			
		}
	}
	
	public List queryDayAppStatsList(Calendar c, HashMap appListWithoutAll) {
		synchronized (lock) {
			// Lists every per-uid row for the single calendar day of c. No billing-day shift
			// applies to days.
			List desList = new ArrayList();
			if (c ==  null) {
				c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
			}
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			
			String sql = String.format("select * from %s where %s=%d and %s=%d and %s=%d", 
					"t_day_app_stats",
					"f_year", year,
					"f_month", month,
					"f_day", day);
			Cursor cursor = null;
			try {
				cursor = this.database.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					DayAppStats das = new DayAppStats();
					das.year = year;
					das.month = month;
					das.day = day;
					das.uid = cursor.getInt(cursor.getColumnIndex("f_uid"));
					das.uplinkMobileSize = cursor.getLong(cursor.getColumnIndex("f_uplink_mobile_size"));
					das.downlinkMobileSize = cursor.getLong(cursor.getColumnIndex("f_downlink_mobile_size"));
					// Same filter as the monthly list: only uids present as map keys, plus uid 0,
					// are returned.
					if (appListWithoutAll.get(das.uid) != null || das.uid == 0) {
						desList.add(das);
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return desList;
			
		}
	}
}
