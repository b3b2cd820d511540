package com.widget.res.attr;

import com.nqmobile.antivirus20.retail.R;

/**
 * Attribute sets read by the app's custom views. QUICK_SEARCH_BAR holds, in this order, the letter
 * size, the letter colour and the letters of antiharass.view.QuickSearchBar.
 */
public final class Styleable {
    public static final int[] QUICK_SEARCH_BAR = R.styleable.QuickSearchBar;

    /**
     * Holds constants only, so it is never instantiated.
     */
    private Styleable() {
    }
}
