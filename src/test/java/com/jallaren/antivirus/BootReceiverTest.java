package com.jallaren.antivirus;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * After boot the protection service starts again, but only once the first-run guide is done.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Before
    public void freshInstall() throws Exception {
        // PrefsManager keeps the context of its first caller; each test has its own application.
        java.lang.reflect.Field instance = PrefsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Intent boot() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void nothingStartsBeforeTheGuideIsDone() {
        assertNull(boot());
    }

    @Test
    public void bootStartsMainServiceForAnActivatedMember() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(context, values);
        MembershipUtil.setMember(context, true);
        PrefsAccessor.putBoolean(context, MainPref.ShowFirstPage, false);

        assertEquals(MainService.class.getName(), boot().getComponent().getClassName());
    }
}
