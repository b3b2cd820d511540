package com.jallaren.antivirus.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server setting, the edition decision and the weak-password rule. */
@RunWith(RobolectricTestRunner.class)
public class AntivirusHelperTest {

	@After
	public void clearSetting() {
		// Cleared so later tests fall back to the built-in server.
		System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
	}

	@Test
	public void serverAddressesFollowTheSetting() {
		// Without the property, the built-in host is used.
		assertTrue(AntivirusHelper.getServerUrl().startsWith("http://conn.vendor.example/"));
		System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:8089/");
		assertEquals("http://127.0.0.1:8089/AndroidAV/period", AntivirusHelper.getServerUrl());
		assertEquals("http://127.0.0.1:8089/AndroidAV/service", AntivirusHelper.getPrimaryServerUrl());
		assertTrue(AntivirusHelper.getUpdateUrl().startsWith("http://127.0.0.1:8089/"));
		assertTrue(AntivirusHelper.getPaymentUrl().startsWith("http://127.0.0.1:8089/"));
	}

	@Test
	public void theRetailBuildIsTheRetailEdition() {
		assertTrue(AntivirusHelper.checkRetailMode(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void runsOfNeighbouringCharactersAreWeakPasswords() {
		// A run is where each character is one code point above, or one below, the previous
		// character.
		assertTrue(AntivirusHelper.isSequentialCodePoints("123456"));
		assertTrue(AntivirusHelper.isSequentialCodePoints("fedcba"));
		// The last step, 5 to 7, breaks the run.
		assertFalse(AntivirusHelper.isSequentialCodePoints("123457"));
		// A step of 0 is not a run.
		assertFalse(AntivirusHelper.isSequentialCodePoints("aaaaaa"));
	}
}
