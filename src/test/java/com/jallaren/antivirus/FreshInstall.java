package com.jallaren.antivirus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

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
            // A class without a static "instance" field throws, failing the test.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The null target is for a static field.
            instance.set(null, null);
        }
    }

    /** The app's settings, task scheduler and watch hub, and the once-per-process service start. */
    public static void reset() throws Exception {
        drop(com.jallaren.antivirus.settings.PrefsManager.class, ScheduleTaskManager.class,
                com.jallaren.system.AppWatchHub.class);
        // Without this reset a second test's service start would be skipped.
        Field started = NetStateReceiver.class.getDeclaredField("serviceStarted");
        started.setAccessible(true);
        started.set(null, false);
    }

    /**
     * Lets the app's threads work and runs the main looper, its clock moved by stepMillis each
     * round, until check returns something or a minute has passed; a loaded machine may take that
     * long. Returns what check returned last.
     */
    public static <T> T awaitValue(Supplier<T> check, long stepMillis) throws InterruptedException {
        // Wall-clock deadline of one minute.
        long end = System.currentTimeMillis() + 60000;
        T value;
        // The check runs before any sleep, so a ready value returns at once. On timeout the last
        // value, null, is returned.
        while ((value = check.get()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
        }
        return value;
    }

    /** As awaitValue, until done holds. */
    public static boolean await(BooleanSupplier done, long stepMillis) throws InterruptedException {
        // False maps to null so waiting goes on. The result is false on timeout.
        return awaitValue(() -> done.getAsBoolean() ? Boolean.TRUE : null, stepMillis) != null;
    }

    /**
     * The first service start since the last look that is the one wanted; the others before it
     * (command 1 from a receiver or the status check, on the machine's timing) are passed over.
     * Null when none is.
     */
    public static Intent startedService(Predicate<Intent> wanted) {
        // Each look takes the start off the queue, so skipped ones are gone for later calls.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (wanted.test(started)) {
                return started;
            }
        }
        return null;
    }

    /** Another app's package of this name and label (null: none), for a test to fill in and install. */
    public static PackageInfo packageInfo(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // A plain label, read without resources.
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }
}
