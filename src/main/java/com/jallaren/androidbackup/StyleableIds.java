package com.jallaren.androidbackup;

/**
 * Attribute id arrays and their indexes.
 */
public final class StyleableIds {
    public static final int[] singleAttrIds = new int[] {
            R.attr.nq_singleint
    };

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
     * Each index points into attrIds, for example attrIndex7 selects R.attr.nq_int.
     */
    public static final int attrIndex0 = 0;
    public static final int attrIndex7 = 7;
    public static final int attrIndex3 = 3;
    public static final int attrIndex5 = 5;
    public static final int attrIndex1 = 1;

    /** Attributes of view.CloudStateText; CloudStateText_textSize is its text size in sp. */
    public static final int[] CloudStateText = R.styleable.CloudStateText;
    public static final int CloudStateText_textSize = R.styleable.CloudStateText_stateTextSize;
}
