package com.jallaren.antivirus.antimallink;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Browser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page the browser records is checked by UrlFilter against mallink.db: a black-listed URL
 * raises WarningActivity, a white-listed one does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlFilterTest {

	/** Stand-in for the stock browser's history: its newest row is the last visited URL. */
	public static class BrowserHistory extends ContentProvider {
		static volatile String lastVisited;

		@Override public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "url", "date" });
			cursor.addRow(new Object[] { lastVisited, System.currentTimeMillis() });
			return cursor;
		}

		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private static List<String> visit(Context context, String url) throws InterruptedException {
		BrowserHistory.lastVisited = url;
		context.getContentResolver().notifyChange(Browser.BOOKMARKS_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof BrowserQueryThread) {
				t.join(5000);
			}
		}
		List<String> warned = new ArrayList<>();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent started;
		while ((started = app.getNextStartedActivity()) != null) {
			if (started.getComponent() != null
					&& WarningActivity.class.getName().equals(started.getComponent().getClassName())) {
				warned.add(started.getStringExtra("url"));
			}
		}
		return warned;
	}

	@Test
	public void blackListedUrlRaisesWarningAndCleanOneDoesNot() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(BrowserHistory.class, Browser.BOOKMARKS_URI.getAuthority());
		UrlDatabase db = new UrlDatabase(context);
		db.open();
		db.insertUrlWithDescribe("bad.example/phish", "phishing", "blackurl");
		db.insertUrl("good.example/news", "whiteurl");
		db.close();

		UrlFilter filter = UrlFilter.getInstance(context);
		filter.start();
		try {
			assertEquals(new ArrayList<String>(), visit(context, "http://good.example/news"));
			List<String> warned = visit(context, "http://bad.example/phish");
			assertEquals(1, warned.size());
			assertEquals("http://bad.example/phish", warned.get(0));
		} finally {
			filter.stop();
		}
	}
}
