/*
 * Builds a title bar with a text title and one image button from an inflated layout, configured
 * from styled attributes. The attributes give an optional title resource, the button drawable, and
 * two visibility codes where -1 means gone, 0 invisible and any other value visible. The later
 * visibility attribute wins and falls back to the first when unset. setTitle takes either text or
 * a string resource id, which is resolved through the stored context.
 */
package com.jallaren.androidbackup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.androidbackup.IdRes;
import com.jallaren.androidbackup.LayoutRes;
import com.jallaren.androidbackup.StyleableIds;

public class TitleActionBar extends LinearLayout {
    private TextView titleText;
    private ImageButton actionButton;
    /**
     * Kept only so setTitle(int) can resolve string ids.
     */
    private Context context;

    public TitleActionBar(Context context) {
        this(context, null);
    }

    public TitleActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutRes.title_action_bar, this, true);

        this.titleText = ((TextView) findViewById(IdRes.title_text));

        this.actionButton = ((ImageButton) findViewById(IdRes.action_button));

        this.actionButton.setVisibility(View.VISIBLE);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.TitleActionBar);

        /*
         * get title
         */
        int title = typedArray.getResourceId(StyleableIds.TitleActionBar_title, -1);
        // getResourceId returns the -1 default when the attribute is unset, so the layout's own
        // title is kept in that case.
        if (title > 0)
            this.titleText.setText(title);

        /*
         * get button image
         */
        Drawable background = typedArray.getDrawable(StyleableIds.TitleActionBar_buttonDrawable);
        // A missing attribute yields null, which clears the button image.
        this.actionButton.setImageDrawable(background);

        /*
         * get right button visible
         */
        int type = typedArray.getInt(StyleableIds.TitleActionBar_buttonVisibility, 1);
        // Defaults to 1 (visible) when the attribute is unset.
        switch (type) {
        case -1:
            this.actionButton.setVisibility(View.GONE);
            break;
        case 0:
            this.actionButton.setVisibility(View.INVISIBLE);
            break;
        case 1:
            this.actionButton.setVisibility(View.VISIBLE);
            break;
        default:
            this.actionButton.setVisibility(View.VISIBLE);
        }

        /*
         * second visibility attribute, also applied to the button
         */
        type = typedArray.getInt(StyleableIds.TitleActionBar_visibility, type);
        // Applied after buttonVisibility and overrides it; when unset it keeps the buttonVisibility
        // value.
        switch (type) {
        case -1:
            this.actionButton.setVisibility(View.GONE);
            break;
        case 0:
            this.actionButton.setVisibility(View.INVISIBLE);
            break;
        case 1:
            this.actionButton.setVisibility(View.VISIBLE);
            break;
        default:
            this.actionButton.setVisibility(View.VISIBLE);
        }

        // Recycled after the last read; the typed array must not be used afterward.
        typedArray.recycle();

        this.context = context;
    }

    public ImageButton getActionButton() {
        return this.actionButton;
    }

    public void setTitle(int resId) {
        setTitle(this.context.getString(resId));
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }
}
