package com.jallaren.antivirus;

import java.lang.reflect.Field;

/**
 * Test helper: each Robolectric test is a new install in a new application, but the app's
 * singletons are static and keep the first test's context. This drops them, as a new process would.
 */
public final class FreshInstall {
    private static final String[][] SINGLETONS = {
        { "com.jallaren.antivirus.settings.PrefsManager", "instance" },
        { "com.jallaren.antivirus.ScheduleTaskManager", "instance" },
        { "com.jallaren.system.AppWatchHub", "instance" },
        { "com.jallaren.antivirus.NetStateReceiver", "serviceStarted" },
    };

    private FreshInstall() {
    }

    public static void reset() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
        }
    }
}
