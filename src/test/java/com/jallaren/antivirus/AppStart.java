package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: the manifest's launcher activity, its handlers and threads run,
 * and each activity it starts in turn (tapping through the first-run guide's pages), then prints
 * the screen it reaches.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The app's own launcher activity. The first match is used.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        Intent intent = new Intent(launch).setClassName(RuntimeEnvironment.getApplication(),
                found.get(0).activityInfo.name);
        Activity activity = null;
        // At most five screens. An intent without a component (an implicit one) ends the walk.
        for (int hop = 0; intent != null && intent.getComponent() != null && hop < 5; hop++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                // Some screens start the next one through the application rather than themselves.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The first-run guide waits for its next button: tap through its pages.
            View next = activity.findViewById(activity.getResources()
                    .getIdentifier("button_guid_background", "id", activity.getPackageName()));
            // At most three taps, stopping once the guide starts a screen.
            for (int tap = 0; intent == null && next != null && tap < 3; tap++) {
                next.performClick();
                settle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        StringBuilder screen = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
        texts(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    /** Waits for the screen that the given one starts (the splash's start-up thread sleeps two seconds of real time), then settles. */
    static void settle(Activity from) throws InterruptedException {
        // Each round moves the clock 500 ms so delayed posts fire. It gives up after a minute.
        FreshInstall.await(() -> shadowOf(from).peekNextStartedActivity() != null, 500);
        settle();
    }

    static void settle() throws InterruptedException {
        // Two seconds of real sleep, so the splash's two-second thread can end. Each round moves
        // the clock half a second.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Then five more seconds of clock, for tasks posted late.
        ShadowLooper.idleMainLooper(Duration.ofSeconds(5).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static void texts(View view, StringBuilder out) {
        // A hidden view's children are skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
