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

import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With link protection switched on (MainService command 3, as the link switch sends it), a page
 * the browser records is checked by UrlFilter against mallink.db, then the stand-in server: a
 * black-listed or server-reported URL raises WarningActivity, a clean one does not.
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

	private static Intent lastWarning;

	private static List<String> visit(Context context, String url) throws InterruptedException {
		BrowserHistory.lastVisited = url;
		context.getContentResolver().notifyChange(Browser.BOOKMARKS_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof BrowserQueryThread) {
				t.join(60000);
			}
		}
		List<String> warned = new ArrayList<>();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent started;
		while ((started = app.getNextStartedActivity()) != null) {
			if (started.getComponent() != null
					&& WarningActivity.class.getName().equals(started.getComponent().getClassName())) {
				warned.add(started.getStringExtra("url"));
				lastWarning = started;
			}
		}
		return warned;
	}

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// the singletons keep the context of an earlier test's application
		FreshInstall.drop(UrlFilter.class, MalLinkManager.class);
		WarningActivity.blockedHost = null; // the site a user chose to visit anyway
		server = new StandInServer(new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
		server.start(0);
		System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
		// read once when the class loads, which an earlier test may have done before this setting
		AppConstants2.checkReasonUrl = AntivirusHelper.serverUrl(AppConstants2.checkReasonUrl);
	}

	@After
	public void stopServer() {
		System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
		server.stop();
	}

	private static void linkProtection(Context context, int blockCommand) {
		Robolectric.buildService(MainService.class, MainService.createCommandIntent(context, 3)
				.putExtra("BlockCommand", blockCommand)).create().startCommand(0, 1);
	}

	@Test
	public void blackListedOrReportedUrlRaisesWarningAndCleanOneDoesNot() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(BrowserHistory.class, Browser.BOOKMARKS_URI.getAuthority());
		UrlDatabase db = new UrlDatabase(context);
		db.open();
		db.insertUrlWithDescribe("bad.example/phish", "phishing", "blackurl");
		db.insertUrl("good.example/news", "whiteurl");
		db.close();

		linkProtection(context, 1);
		try {
			assertEquals(new ArrayList<String>(), visit(context, "http://good.example/news"));
			assertEquals(new ArrayList<String>(), visit(context, "http://clean.example/page"));
			List<String> warned = visit(context, "http://malware.test/login");
			warned.addAll(visit(context, "http://bad.example/phish"));
			assertEquals(2, warned.size());
			assertEquals("http://malware.test/login", warned.get(0));
			assertEquals("http://bad.example/phish", warned.get(1));
			db.open();
			assertTrue(db.containsUrl("malware.test/login", "blackurl"));
			assertTrue(db.containsUrl("clean.example/page", "whiteurl"));
			db.close();

			// "misinformation": reported to the server, taken off the black list and opened
			WarningActivity warning = Robolectric.buildActivity(WarningActivity.class, lastWarning).setup().get();
			warning.findViewById(com.nqmobile.antivirus20.retail.R.id.website_btn_misinformation).performClick();
			assertEquals("http://bad.example/phish", shadowOf(warning).getNextStartedActivity().getDataString());
			db.open();
			assertTrue(!db.containsUrl("bad.example/phish", "blackurl"));
			db.close();
			assertEquals(new ArrayList<String>(), visit(context, "http://bad.example/phish"));
		} finally {
			UrlFilter.getInstance(context).stop();
		}
	}

	@Test
	public void switchingLinkProtectionOffBeforeItStartedInThisProcessKeepsTheServiceUp() throws Exception {
		// payment protection is off, and link protection was on before the phone restarted
		FreshInstall.drop(PrefsManager.class);
		Context context = RuntimeEnvironment.getApplication();
		FlagSettings.setFlag(context, ProtectionPref.financial_security_protection, false);
		PrefsAccessor.putBoolean(context, MainPref.IsRunWebBlock, false); // as the switch writes it
		linkProtection(context, 2);
	}

	@Test
	public void continuingToAReportedHttpsSiteOpensItsOwnAddress() throws Exception {
		// an https address was opened as http://https://... after the warning
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(BrowserHistory.class, Browser.BOOKMARKS_URI.getAuthority());
		linkProtection(context, 1);
		try {
			assertEquals(1, visit(context, "https://malware.test/login").size());
			WarningActivity warning = Robolectric.buildActivity(WarningActivity.class, lastWarning).setup().get();
			String shown = ((android.widget.TextView) warning.findViewById(
					com.nqmobile.antivirus20.retail.R.id.text_is_malicious_site)).getText().toString();
			assertTrue(shown, shown.startsWith("https://malware.test/login "));
			warning.findViewById(com.nqmobile.antivirus20.retail.R.id.website_btn_continue_to_visit).performClick();
			Intent opened = shadowOf(warning).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals("https://malware.test/login", opened.getDataString());
		} finally {
			UrlFilter.getInstance(context).stop();
		}
	}
}
