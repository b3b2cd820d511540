package com.jallaren.antivirus.payment;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A section of the charge screen: a header with a title, then one row per charge option. rows is
 * the command a chosen option runs next and columns the scene it runs in.
 */
public abstract class SectionLayout extends LinearLayout {
    public final int rows;
    public final int columns;
    protected final boolean single;
    protected LinearLayout headerLayout;

    public SectionLayout(Context context, int rows, int columns, boolean single) {
        super(context);
        // Vertical, so the header and then the option rows stack top to bottom.
        setOrientation(VERTICAL);
        this.rows = rows;
        this.columns = columns;
        this.single = single;
    }

    public abstract LinearLayout createHeader(ViewGroup root);

    public abstract LinearLayout createContent();

    public abstract void setTitle(String title);

    /**
     * items is a raw list, and each subclass decides what its elements are.
     */
    public abstract void fillItems(List items, ViewGroup root);

    /** Builds header, title, the entrance message (if any) and the option rows. */
    public void build(LinearLayout parent, String title, String entranceMessage, List items) {
        // The header is made before setTitle, so a subclass can put the title into it.
        headerLayout = createHeader(this);
        setTitle(title);
        LinearLayout content = createContent();
        // A null or empty message adds no view.
        if (!TextUtils.isEmpty(entranceMessage)) {
            TextView entrance = new TextView(getContext());
            entrance.setText(entranceMessage);
            content.addView(entrance);
        }
        fillItems(items, content);
    }
}
