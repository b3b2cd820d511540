/*
 * Static helpers that read fields of a millisecond timestamp through a fresh default-zone Calendar
 * and build text from them. There are compact all-digit forms and readable forms. parseTime reads
 * back the twelve-digit layout that toCompactDateTime writes, so the two round-trip to the minute.
 * The day checks compare month and day-of-month against the current clock. No state is kept
 * between calls.
 */
package com.jallaren.datetime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Whole days elapsed, by integer division of the millisecond gap; a gap of 36 hours gives 1,
	 * and a timestamp in the future gives 0 or a negative count.
	 */
	public static int daysSince(long time) {
		return (int) (((currentTimeMillis() - time) / 86400000L));
	}

	/**
	 * Expects digits in the form year(4) month(2) day(2) hour(2) minute(2), with a 1-based month.
	 * If the string is null, too short or not numeric, the exception is caught and the current
	 * time is returned unchanged.
	 */
	public static long parseTime(String date) {
		Calendar c = Calendar.getInstance();
		try {
			int year = Integer.parseInt(date.substring(0, 4));
			// Calendar months are 0-based, so the text month is shifted down by one.
			int month = Integer.parseInt(date.substring(4, 6)) - 1;
			int day = Integer.parseInt(date.substring(6, 8));
			int hour = Integer.parseInt(date.substring(8, 10));
			int min = Integer.parseInt(date.substring(10, 12));

			// Seconds and milliseconds are not set here, so they keep the values of the current
			// clock.
			c.set(year, month, day, hour, min);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return c.getTimeInMillis();
	}

	/**
	 * Fields are appended without zero padding, so 9 hours and 5 minutes appear as "9:5".
	 */
	public static String nowDateTimeString() {
		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int date = c.get(Calendar.DATE);

		int minute = c.get(Calendar.MINUTE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int second = c.get(Calendar.SECOND);

		StringBuilder sb = new StringBuilder();

		sb.append(year);
		sb.append("-");
		// Calendar.MONTH is 0-based; adding 1 gives the calendar month number.
		sb.append(month + 1);
		sb.append("-");
		sb.append(date);
		sb.append(" ");
		sb.append(hour);
		sb.append(":");
		sb.append(minute);
		sb.append(":");
		sb.append(second);
		return sb.toString();
	}

	/**
	 * Pads values 0 to 9 with a leading zero, for example 7 becomes "07"; 10 and above are
	 * returned as they are.
	 */
	private static String fillZero2(int value) {
		if (value >= 10) {
			return "" + value;
		} else {
			return "0" + value;
		}
	}

	/**
	 * The minute is always padded, and the hour is padded only when hourNoZero is false: (7, 5,
	 * true) gives "7:05" and (7, 5, false) gives "07:05".
	 */
	private static String formatTime(int hourOfDay, int minute,
			boolean hourNoZero) {
		StringBuilder sb = new StringBuilder();
		if (hourNoZero) {
			sb.append(hourOfDay);
		} else {
			sb.append(fillZero2(hourOfDay));
		}
		sb.append(":");
		sb.append(fillZero2(minute));

		return sb.toString();
	}

	/**
	 * A type of 0 selects 24-hour text; any other value selects 12-hour text with an AM/PM marker.
	 */
	public static String formatTime(long time, int type) {
		if (type == 0) {
			return formatTime24(time);
		} else {
			return formatTime12(time);
		}
	}

	/**
	 * Builds year, then two-digit month, day, hour and minute, which is the twelve-digit layout
	 * that parseTime reads.
	 */
	public static String toCompactDateTime(Calendar c) {
		int month = c.get(Calendar.MONTH) + 1;

		String month_string;
		if (month >= 10) {
			month_string = "" + month;
		} else {
			month_string = "0" + month;
		}

		int day = c.get(Calendar.DAY_OF_MONTH);
		String day_string;
		if (day >= 10) {
			day_string = "" + day;
		} else {
			day_string = "0" + day;
		}

		int hour = c.get(Calendar.HOUR_OF_DAY);
		String hour_string;
		if (hour < 10) {
			hour_string = "0" + hour;
		} else {
			hour_string = "" + hour;
		}

		int minute = c.get(Calendar.MINUTE);
		String minute_string;
		if (minute < 10) {
			minute_string = "0" + minute;
		} else {
			minute_string = "" + minute;
		}

		int year = c.get(Calendar.YEAR);
		return year + month_string + day_string + hour_string + minute_string;
	}

	/**
	 * A new Calendar is made on each call, so every field read uses the default time zone.
	 */
	private static int getCalendarField(long time, int field) {
		Calendar minutelyCal = Calendar.getInstance();
		minutelyCal.setTimeInMillis(time);
		return minutelyCal.get(field);
	}

	public static int dayOfMonth(long time) {
		return getCalendarField(time, Calendar.DAY_OF_MONTH);
	}

	/**
	 * The result is 0-based, as Calendar.MONTH is.
	 */
	public static int month(long time) {
		return getCalendarField(time, Calendar.MONTH);
	}

	private static int hourOfDay(long time) {
		return getCalendarField(time, Calendar.HOUR_OF_DAY);
	}

	/**
	 * Calendar.HOUR runs from 0 to 11; mapping 0 to 12 shows noon and midnight as 12.
	 */
	private static int hour12(long time) {
		int hour = getCalendarField(time, Calendar.HOUR);
		if (hour == 0) {
			hour = 12;
		}
		return hour;
	}

	private static int minuteOfHour(long time) {
		return getCalendarField(time, Calendar.MINUTE);
	}

	/**
	 * The marker comes first, for example "PM 3:07" when the default locale uses those marker
	 * strings.
	 */
	private static String formatTime12(long time) {
		return getAmPmMarker(time) + " "
				+ formatTime(hour12(time), minuteOfHour(time), true);
	}

	private static String formatTime24(long time) {
		return formatTime(hourOfDay(time), minuteOfHour(time), false);
	}

	/**
	 * Gives year plus two-digit month and day, the first eight digits of toCompactDateTime's
	 * output.
	 */
	public static String toCompactDate(Calendar c) {
		int month = c.get(Calendar.MONTH) + 1;

		String month_string;
		if (month >= 10) {
			month_string = "" + month;
		} else {
			month_string = "0" + month;
		}

		int day = c.get(Calendar.DAY_OF_MONTH);
		String day_string;
		if (day >= 10) {
			day_string = "" + day;
		} else {
			day_string = "0" + day;
		}

		int year = c.get(Calendar.YEAR);

		String dateString = year + month_string + day_string;
		return dateString;
	}

	/**
	 * The marker text depends on the default locale.
	 */
	private static String getAmPmMarker(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("aa");
		Date date = new Date(time);
		String dateFormatStr = formatter.format(date);
		return dateFormatStr;
	}

	// Only month and day of month are compared, not the year.
	public static boolean isToday(long time) {
		Calendar check = Calendar.getInstance();
		check.setTimeInMillis(time);
		return currentMonth() == month(time)
				&& dayOfMonth() == dayOfMonth(time);
	}

	/**
	 * Requires the same month and a day one greater today; for example, if today is the 5th, a
	 * time on the 4th of this month gives true.
	 */
	public static boolean isYesterday(long time) {
		return currentMonth() == month(time)
				&& dayOfMonth() == dayOfMonth(time) + 1;
	}

	public static int dayOfMonth() {
		return dayOfMonth(System.currentTimeMillis());
	}

	public static int currentMonth() {
		return month(System.currentTimeMillis());
	}

	public static String nowCompactDateTime() {
		return toCompactDateTime(Calendar.getInstance());
	}

	/**
	 * Wall-clock time read through Calendar; daysSince measures against this value.
	 */
	public static long currentTimeMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}
}
