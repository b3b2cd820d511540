package com.jallaren.antivirus;

import java.lang.reflect.Field;

/**
 * Test helper: each Robolectric test is a new install in a new application, but the app's
 * singletons are static and keep the first test's context. This drops them, as a new process would.
 */
public final class FreshInstall {
    private FreshInstall() {
    }

    /** Drops the singleton that each of the given classes keeps in its static "instance". */
    public static void drop(Class<?>... singletons) throws Exception {
        for (Class<?> type : singletons) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The app's settings, task scheduler and watch hub, and the once-per-process service start. */
    public static void reset() throws Exception {
        drop(com.jallaren.antivirus.settings.PrefsManager.class, ScheduleTaskManager.class,
                com.jallaren.system.AppWatchHub.class);
        Field started = NetStateReceiver.class.getDeclaredField("serviceStarted");
        started.setAccessible(true);
        started.set(null, false);
    }
}
