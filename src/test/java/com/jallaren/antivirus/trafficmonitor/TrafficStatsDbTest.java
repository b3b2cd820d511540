package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The traffic monitor saves each batch of mobile bytes to today's row and to the billing month's
 * row (TrafficMonitorThread.saveMonthStats); the traffic screens read the sums back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrafficStatsDbTest {
	private TrafficStatsDb db;

	@Before
	public void open() {
		Context context = RuntimeEnvironment.getApplication();
		db = new TrafficStatsDb(context, true);
	}

	@After
	public void close() {
		db.close();
	}

	private void saveBatch(long sent, long received) {
		Calendar now = Calendar.getInstance();
		DayTotalStats day = new DayTotalStats();
		day.year = now.get(Calendar.YEAR);
		day.month = now.get(Calendar.MONTH) + 1;
		day.day = now.get(Calendar.DAY_OF_MONTH);
		day.uplinkMobileSize = sent;
		day.downlinkMobileSize = received;
		db.saveDayTotalStats(day, true);
		MonthTotalStats month = new MonthTotalStats();
		month.uplinkMobileSize = sent;
		month.downlinkMobileSize = received;
		db.saveMonthTotalStatsByBillingDay(month, true, 1);
	}

	@Test
	public void batchesOfADayAddUpInTheDayAndTheMonth() {
		saveBatch(100, 1000);
		saveBatch(50, 500);
		// A batch with nothing sent or received writes nothing.
		saveBatch(0, 0);

		DayTotalStats today = db.queryDayTotalStats(null);
		assertEquals(150, today.uplinkMobileSize);
		assertEquals(1500, today.downlinkMobileSize);
		MonthTotalStats month = db.queryMonthTotalStatsByBillingDay(null, 1);
		assertEquals(150, month.uplinkMobileSize);
		assertEquals(1500, month.downlinkMobileSize);
	}

	/** February 2026's mobile totals, 7 up and 9 down, saved under the billing day. */
	private void saveFebruary(int billingDay) {
		MonthTotalStats february = new MonthTotalStats();
		february.year = 2026;
		february.month = 2;
		february.uplinkMobileSize = 7;
		february.downlinkMobileSize = 9;
		db.saveMonthTotalStatsByBillingDay(february, true, billingDay);
	}

	@Test
	public void daysBeforeTheBillingDayCountInThePreviousPeriod() {
		saveFebruary(15);

		Calendar march10 = Calendar.getInstance();
		march10.set(2026, Calendar.MARCH, 10);
		assertEquals(16, total(db.queryMonthTotalStatsByBillingDay(march10, 15)));
		Calendar march20 = Calendar.getInstance();
		march20.set(2026, Calendar.MARCH, 20);
		assertEquals(0, total(db.queryMonthTotalStatsByBillingDay(march20, 15)));
	}

	@Test
	public void aLateBillingDayAfterAShortMonthStillFindsThePreviousPeriod() {
		// Billing day 31: March 30 is in February's period, though February has no 30th to step back to.
		saveFebruary(31);
		MonthAppStats app = new MonthAppStats();
		app.year = 2026;
		app.month = 2;
		app.uplinkMobileSize = 3;
		app.downlinkMobileSize = 4;
		db.saveMonthAppStatsByBillingDay(app, true, 31);

		Calendar march30 = Calendar.getInstance();
		march30.set(2026, Calendar.MARCH, 30);
		assertEquals(16, total(db.queryMonthTotalStatsByBillingDay(march30, 31)));
		march30.set(2026, Calendar.MARCH, 30);
		List apps = db.queryMonthAppStatsList(march30, 31, new HashMap());
		assertEquals(1, apps.size());
		assertEquals(2, ((MonthAppStats) apps.get(0)).month);
	}

	private static long total(MonthTotalStats stats) {
		return stats.uplinkMobileSize + stats.downlinkMobileSize;
	}
}
