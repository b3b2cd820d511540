package com.jallaren.android;

/**
 * Told by a SlideLayout when its pages scroll and when another page settles in view.
 */
public interface PageListener {

    /** Called once the layout settles on a page: the page it left and the one now shown. */
    void onPageChanged(int oldPage, int newPage);

    /** Called while the pages move: new and old scroll offsets, then the current page. */
    void onPageScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int page);
}
