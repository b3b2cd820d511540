package com.jallaren.antivirus;

import android.content.Context;

import com.nqmobile.antivirus20.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The resources that aapt packs are the ones the app reads at run time. A plain Application stands
 * in for CrashApplication until that class is in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void appReadsItsPackedResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The package name is that of the generated R class, not the com.jallaren.antivirus source
        // package.
        assertEquals("com.nqmobile.antivirus20.retail", context.getPackageName());
        assertFalse(context.getString(R.string.app_name).isEmpty());
        // Equal ids show that the library's R class and the app's R class name the same packed
        // layout.
        assertEquals(com.jallaren.androidbackup.R.layout.main, R.layout.main);
    }
}
