package com.jallaren.antivirus;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.nqmobile.antivirus20.retail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens near the start on a phone of 360 by 740 dp, drawn with native graphics: from the
 * launcher through the guide to the three home pages, then each control tapped by a touch at its
 * centre, two touches deep (screens, dialogs and menus). On each, every control that shows has a
 * size, lies on the screen (or scrolls onto it), and is the view that a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
    /** Touches followed from the home: its pages' screens, and theirs. */
    private static final int DEPTH = 2;
    private final List<String> faults = new ArrayList<>();
    private final Set<String> visited = new HashSet<>();

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.drop(PrefsManager.class);
    }

    @Test
    public void everyControlNearTheStartShowsOnTheScreenAndTakesATouch() throws Exception {
        Activity activation = start();
        walk(activation, activation.getWindow().getDecorView(), activation.getClass().getSimpleName(), 0);
        ContentValues values = new ContentValues();
        values.put("UserType", String.valueOf(MembershipUtil.USER_TYPE_PREMIUM));
        MembershipUtil.saveUserInfo(RuntimeEnvironment.getApplication(), values);
        MembershipUtil.setMember(RuntimeEnvironment.getApplication(), true);
        Activity home = start();
        visited.add(SlidePanel.class.getName());
        ViewGroup pages = home.findViewById(R.id.slidepanelscroolbar);
        swipe(home, pages, 1);
        walk(home, pages.getChildAt(0), "home page 0", DEPTH);
        for (int page = 1; page < 3; page++) {
            swipe(home, pages, -1);
            walk(home, pages.getChildAt(page), "home page " + page, DEPTH);
        }
        assertEquals("", String.join("\n", faults));
    }

    /** From the launcher, through the guide's pages by touch, to the screen where the start stops. */
    private Activity start() throws Exception {
        Activity splash = open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AntiVirusSplash.class));
        AppStart.settle(splash);
        Activity screen = open(started(splash));
        AppStart.settle();
        for (int touches = 0; touches < 10; touches++) {
            Intent next = started(screen);
            if (next == null && screen.findViewById(R.id.button_guid_background) == null) {
                break;
            }
            if (next == null) {
                View guideNext = screen.findViewById(R.id.button_guid_background);
                check("guide", screen.getWindow().getDecorView(), guideNext);
                touch(screen.getWindow().getDecorView(), guideNext);
                continue;
            }
            screen = open(next);
            AppStart.settle();
        }
        return screen;
    }

    /** Checks each control of the screen's part, then taps each and follows what it opens, depth more touches. */
    private void walk(Activity screen, View part, String name, int depth) throws Exception {
        View window = screen.getWindow().getDecorView();
        List<View> controls = new ArrayList<>();
        controls(part, controls);
        check(name, window, controls.toArray(new View[0]));
        for (View control : controls) {
            if (screen.isFinishing() || !control.isShown() || control.getWidth() == 0 || control.getHeight() == 0) {
                continue;
            }
            String via = name + " > " + idName(control);
            PopupWindow before = latestMenu();
            tapAndLook(window, control, via);
            PopupWindow menu = latestMenu();
            if (menu != before && menu.isShowing()) {
                // each row of the menu, the menu opened again for each
                for (int row = 0; menu.isShowing(); row++) {
                    View menuWindow = menu.getContentView().getRootView();
                    List<View> rows = new ArrayList<>();
                    controls(menuWindow, rows);
                    if (row == 0) {
                        check(via + " (menu)", menuWindow, rows.toArray(new View[0]));
                    }
                    if (row >= rows.size()) {
                        menu.dismiss();
                        break;
                    }
                    tapAndLook(menuWindow, rows.get(row), via + " " + row);
                    follow(screen, via + " " + row, depth - 2);
                    if (!menu.isShowing()) {
                        touch(window, control);
                        menu = latestMenu();
                    }
                }
            }
            follow(screen, via, depth - 1);
        }
    }

    /** Touches the control and checks the dialog that it shows, if any. */
    private void tapAndLook(View window, View control, String via) {
        Dialog before = ShadowDialog.getLatestDialog();
        touch(window, control);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != before && dialog.isShowing()) {
            View dialogWindow = dialog.getWindow().getDecorView();
            List<View> buttons = new ArrayList<>();
            controls(dialogWindow, buttons);
            check(via + " (dialog)", dialogWindow, buttons.toArray(new View[0]));
            dialog.dismiss();
        }
    }

    /** Walks the screen that the last touch opened, if it is new and depth allows. */
    private void follow(Activity from, String via, int depth) throws Exception {
        Intent opened = started(from);
        if (opened != null && opened.getComponent() != null && depth >= 0
                && visited.add(opened.getComponent().getClassName())) {
            Activity screen = open(opened);
            settle(screen.getWindow().getDecorView());
            walk(screen, screen.getWindow().getDecorView(), via + " > " + screen.getClass().getSimpleName(), depth);
        }
    }

    private static PopupWindow latestMenu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A fault for each control that is 0 px, off the screen, or not the view a touch at its centre reaches. */
    private void check(String screen, View window, View... controls) {
        settle(window);
        for (View control : controls) {
            if (!control.isShown()) {
                continue;
            }
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            Rect shown = new Rect();
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                faults.add(screen + ": " + idName(control) + " is 0 px");
            } else if (!control.getGlobalVisibleRect(shown) || shown.width() < control.getWidth() / 2
                    || shown.height() < control.getHeight() / 2) {
                faults.add(screen + ": " + idName(control) + " is off the screen");
            } else if (!reaches(hit(window, shown.centerX(), shown.centerY()), control)) {
                faults.add(screen + ": " + idName(control) + " is not reached by a touch");
            }
        }
    }

    /** The visible views that take a touch, and the rows of each list. */
    private static void controls(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AbsListView) {
            for (int i = 0; i < ((AbsListView) view).getChildCount(); i++) {
                out.add(((AbsListView) view).getChildAt(i));
            }
        } else if (view.isClickable()) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                controls(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The view that a touch at x,y of the window goes to: the top one there that takes touches. */
    private static View hit(View view, int x, int y) {
        Rect bounds = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(bounds) || !bounds.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /** Whether the touch that goes to view reaches control: it is the control, in it, or the list that holds the row. */
    private static boolean reaches(View view, View control) {
        for (Object at = view; at instanceof View; at = ((View) at).getParent()) {
            if (at == control) {
                return true;
            }
        }
        return view != null && view == control.getParent() && view instanceof AbsListView;
    }

    private static void touch(View window, View control) {
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        Rect shown = new Rect();
        control.getGlobalVisibleRect(shown);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** A quick swipe across the pages: direction 1 to the previous page, -1 to the next. */
    private static void swipe(Activity home, View pages, int direction) {
        View window = home.getWindow().getDecorView();
        int y = pages.getHeight() / 2;
        int from = direction > 0 ? 60 : 300;
        long start = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 6; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 15, MotionEvent.ACTION_MOVE,
                    from + direction * step * 40, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, from + direction * 240, y, 0));
        settle(window);
    }

    /** Draws frames while the clock runs on, so that scrolls and animations end. */
    private static void settle(View window) {
        Canvas canvas = null;
        for (int frame = 0; frame < 100; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (canvas == null && window.getWidth() > 0 && window.getHeight() > 0) {
                canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
            }
            if (canvas != null) {
                window.draw(canvas);
            }
        }
    }

    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        for (Intent other; (other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            next = next == null ? other : next;
        }
        return next;
    }

    private static String idName(View view) {
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId())
                : view.getClass().getSimpleName();
    }
}
