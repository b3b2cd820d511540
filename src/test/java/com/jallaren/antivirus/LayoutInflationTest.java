package com.jallaren.antivirus;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.nqmobile.antivirus20.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/**
 * Every layout the code names inflates with the app's resources: each view's class exists and
 * takes its attributes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(context);
        StringBuilder failures = new StringBuilder();
        // Each public field of R.layout holds one layout id, so a layout added to the resources is
        // checked without listing it here.
        for (Field field : R.layout.class.getFields()) {
            try {
                // A FrameLayout parent with attachToRoot false lets the root's layout_* attributes
                // be resolved without adding the view anywhere.
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                // Inflation wraps the real failure, such as a missing view class, in outer
                // exceptions; the innermost cause names it.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.append(field.getName()).append(": ").append(cause).append('\n');
            }
        }
        // Collecting every failure and comparing with "" makes one run report all broken layouts,
        // not just the first.
        assertEquals("", failures.toString());
    }
}
