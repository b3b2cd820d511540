package com.jallaren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallaren.antivirus.services.TopActivityListener;
import com.jallaren.antivirus.whitelist.AvPreferences;
import com.jallaren.system.AppWatchHub;
import com.jallaren.system.IntentInterceptor;
import com.jallaren.validation.AccountValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Rules of the shared helpers that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

	@Test
	public void numbersCompareEqualWithoutSeparatorsAndPrefixes() {
		// The "+86" prefix and the separators are dropped.
		assertEquals("13800138000", NumberNormalizer.normalize("+86 138-0013-8000"));
		// The "17951 " prefix is dropped as well, giving the same eleven digits.
		assertEquals("13800138000", NumberNormalizer.normalize("17951 13800138000"));
		assertEquals("13800138000", NumberNormalizer.normalize("8613800138000"));
		// reverse drops the brackets and spaces, then reverses the digits: 13800138000 becomes
		// 00083100831.
		assertEquals("00083100831", NumberNormalizer.reverse("(138) 0013 8000"));
	}

	@Test
	public void sizesShowTheLargestWholeUnit() {
		assertEquals("0B", FileSizeFormatter.formatSize(0));
		// 1536 = 1.5 × 1024, shown with one decimal; a whole value such as 3MB is shown without
		// one.
		assertEquals("1.5KB", FileSizeFormatter.formatSize(1536));
		assertEquals("3MB", FileSizeFormatter.formatSize(3L * 1024 * 1024));
	}

	@Test
	public void accountsAreMailOrMobileAndOneLetterPasswordsAreWeak() {
		assertTrue(AccountValidator.isValidAccount("user@mail.example"));
		assertTrue(AccountValidator.isValidAccount("13800138000"));
		// Ten digits are rejected, while the eleven-digit number above is accepted.
		assertFalse(AccountValidator.isValidAccount("1380013800"));
		assertTrue(AccountValidator.hasSameLetters("aaaaaa"));
		assertFalse(AccountValidator.hasSameLetters("aaaaab"));
	}

	@Test
	public void processListIsSeededOnceAndStoredFlagsSurviveAnUpgrade() {
		Context context = RuntimeEnvironment.getApplication();
		// The seeded list contains "system" but no ordinary app.
		AvPreferences.seedProcessList(context);
		assertTrue(AvPreferences.isInProcessList(context, "system"));
		assertFalse(AvPreferences.isInProcessList(context, "com.example.game"));

		// first run: defaults are written; later runs keep what the user chose
		AvPreferences.initDefaults(context);
		assertTrue(AvPreferences.isShowOneKeyDialog(context));
		AvPreferences.setShowOneKeyDialog(context, false);
		// A second initDefaults and an upgrade must keep the user's false, not write the default
		// back.
		AvPreferences.initDefaults(context);
		AvPreferences.applyUpgrade(context);
		assertFalse(AvPreferences.isShowOneKeyDialog(context));
		// The app's own package is on the white list after the upgrade.
		assertTrue(AvPreferences.isInWhiteList(context, context.getPackageName()));
	}

	@Test
	public void interceptorsSeeIntentsByPriorityUntilOneConsumesIt() throws Exception {
		// Resets shared singletons so the hub starts with no interceptors left from other tests.
		com.jallaren.antivirus.FreshInstall.reset();
		AppWatchHub hub = AppWatchHub.getInstance(RuntimeEnvironment.getApplication());
		final List<String> seen = new ArrayList<String>();
		// Priority 10 does not consume the intent; priority 120 does.
		IntentInterceptor low = interceptor(10, "low", false, seen);
		IntentInterceptor high = interceptor(120, "high", true, seen);
		final List<String> tops = new ArrayList<String>();
		TopActivityListener listener = new TopActivityListener() {
			public int getPriority() {
				return 0;
			}

			public void onTopPackageChanged(String packageName) {
				tops.add(packageName);
			}
		};
		hub.addInterceptor(low);
		hub.addInterceptor(high);
		hub.addListener(listener);
		try {
			String line = "Starting: Intent { act=android.intent.action.DELETE dat=package:com.example.app "
					+ "cmp=com.android.packageinstaller/.UninstallerActivity }";
			// true means an interceptor consumed the intent. High runs first and stops it, so low
			// is never asked. The listener still gets the package from cmp.
			assertTrue(hub.dispatch(line));
			assertEquals("[high]", seen.toString());
			assertEquals("[com.android.packageinstaller]", tops.toString());
			hub.removeInterceptor(high);
			// With high removed, low sees the intent but does not consume it, so dispatch returns
			// false.
			assertFalse(hub.dispatch(line));
			assertEquals("[high, low]", seen.toString());
		} finally {
			// The hub is shared, so the interceptor and listener are removed even when an assert
			// fails.
			hub.removeInterceptor(low);
			hub.removeListener(listener);
		}
	}

	private static IntentInterceptor interceptor(final int priority, final String name, final boolean consume,
			final List<String> seen) {
		return new IntentInterceptor() {
			public int getPriority() {
				return priority;
			}

			public boolean interceptIntent(String intent) {
				seen.add(name);
				return consume;
			}
		};
	}
}
