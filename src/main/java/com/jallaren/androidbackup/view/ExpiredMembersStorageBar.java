/*
 * Draws a horizontal bar whose width is proportional to a value out of a set maximum. The full
 * width is the screen width minus this view's left and right margins. setBarValue computes that
 * width and applies it to both the inner layout and its image; setMaxValue sets the scale first.
 */
package com.jallaren.androidbackup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jallaren.androidbackup.IdRes;
import com.jallaren.androidbackup.LayoutRes;

public class ExpiredMembersStorageBar extends RelativeLayout {
    private int maxValue;
    private LinearLayout barLayout;
    private ImageView barIcon;

    public ExpiredMembersStorageBar(Context context) {
        super(context);
    }

    public ExpiredMembersStorageBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutRes.expired_members_storage_bar, this, true);

        this.barLayout = ((LinearLayout) findViewById(IdRes.bar_layout));

        this.barIcon = ((ImageView) findViewById(IdRes.bar_image));
    }

    private int computeBarWidth(int value) {
        // Measures against the whole default display width, not this view's own width.
        WindowManager wm = (WindowManager) getContext().getSystemService("window");
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();

        // LayoutParams here is RelativeLayout.LayoutParams, so the parent must supply that type or
        // the cast throws.
        LayoutParams lp = (LayoutParams) getLayoutParams();
        int max = screenWidth - lp.leftMargin - lp.rightMargin;

        if (value < 0)
            value = 0;
        if (value > this.maxValue)
            value = this.maxValue;

        // The value is first clamped to 0..maxValue. Example: 2500 of 10000 on a 1080-pixel screen
        // with 20-pixel margins gives 0.25 × 1040 = 260. Anything under 15 is raised to 15, so an
        // empty bar still shows.
        int width = (int) ((double) value / this.maxValue * max);
        if (width < 15)
            width = 15;

        return width;
    }

    public void setMaxValue(int value) {
        this.maxValue = value;
    }

    public void setBarValue(int value) {
        int width = computeBarWidth(value);

        // Both widths are changed on the existing params, so a new layout is requested for both
        // views before invalidate() redraws.
        this.barLayout.getLayoutParams().width = width;

        this.barIcon.getLayoutParams().width = width;

        this.barLayout.requestLayout();
        this.barIcon.requestLayout();

        invalidate();
    }
}
