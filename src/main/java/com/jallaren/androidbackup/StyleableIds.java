/*
 * Collects attribute and styleable resource ids, as arrays and index constants, for reading custom
 * view attributes.
 */
package com.jallaren.androidbackup;

public final class StyleableIds {
    public static final int[] singleAttrIds = new int[] {
            R.attr.nq_singleint
    };

    /**
     * Order matters: the attrIndex constants below are positions in this array.
     */
    public static final int[] attrIds = new int[] {
            R.attr.paginationViewListener,
            R.attr.nq_string,
            R.attr.nq_vertical,
            R.attr.nq_minver,
            R.attr.nq_textsize,
            R.attr.nq_layout,
            R.attr.nq_byte,
            R.attr.nq_int,
            R.attr.nq_long
    };

    /**
     * E.g. attrIndex0 is paginationViewListener, attrIndex1 nq_string, attrIndex3 nq_minver,
     * attrIndex5 nq_layout and attrIndex7 nq_int.
     */
    public static final int attrIndex0 = 0;
    public static final int attrIndex7 = 7;
    public static final int attrIndex3 = 3;
    public static final int attrIndex5 = 5;
    public static final int attrIndex1 = 1;

    /** Attributes of view.CloudStateText; CloudStateText_textSize is its text size in sp. */
    public static final int[] CloudStateText = R.styleable.CloudStateText;
    /**
     * Index into CloudStateText; the public name differs from the stateTextSize attribute name.
     */
    public static final int CloudStateText_textSize = R.styleable.CloudStateText_stateTextSize;

    /** Attributes of view.TitleActionBar: title text, action button image and two visibilities (-1 gone, 0 invisible, 1 visible). */
    public static final int[] TitleActionBar = R.styleable.TitleActionBar;
    /**
     * The public names drop the bar prefix of the barTitle and barVisibility attributes.
     */
    public static final int TitleActionBar_title = R.styleable.TitleActionBar_barTitle;
    public static final int TitleActionBar_buttonDrawable = R.styleable.TitleActionBar_buttonDrawable;
    public static final int TitleActionBar_buttonVisibility = R.styleable.TitleActionBar_buttonVisibility;
    public static final int TitleActionBar_visibility = R.styleable.TitleActionBar_barVisibility;
}
