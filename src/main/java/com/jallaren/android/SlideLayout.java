package com.jallaren.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out side by side, one page wide each, and shows one page at a time. A
 * horizontal swipe of more than a quarter page moves to the next or previous page; setStep moves
 * there directly. The PageListener hears of each scroll and each page change.
 */
public class SlideLayout extends ViewGroup {
    private PageListener pageListener;
    private int currentPage = 0;
    private float downX;
    private int downScrollX;

    public SlideLayout(Context context) {
        super(context);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the given page, clamped to the pages there are, and tells the listener. */
    public void setStep(int page) {
        // With no children the last page is 0, so every request lands on page 0. The listener is
        // told even when the page does not change.
        int last = Math.max(getChildCount() - 1, 0);
        int next = Math.max(0, Math.min(page, last));
        int old = currentPage;
        // Set before scrolling so that the onPageScrolled calls triggered by scrollTo already
        // report the new page.
        currentPage = next;
        // Before the first layout the width is 0 and this scrolls nowhere; onLayout scrolls to the
        // page again once the width is known.
        scrollTo(next * getWidth(), 0);
        if (pageListener != null) {
            pageListener.onPageChanged(old, next);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Each child is measured exactly one layout width wide; the height spec passes through
        // unchanged.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, heightMeasureSpec);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i spans i*width to (i+1)*width. With a 1080 px width, page 2 sits at
            // 2160..3240.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Reapplies the page offset after a width change, such as a rotation, so the shown page
        // stays the same.
        scrollTo(currentPage * width, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pageListener != null) {
            pageListener.onPageScrolled(l, t, oldl, oldt, currentPage);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here too, because once a move is intercepted onTouchEvent never sees this
            // down.
            downX = event.getX();
            downScrollX = getScrollX();
        }
        // Takes over a move only past a twentieth of the width (54 px at 1080), so smaller moves
        // still reach the child.
        return event.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > getWidth() / 20f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downScrollX = getScrollX();
            return true;
        case MotionEvent.ACTION_MOVE:
            // Moving the finger left scrolls right. The offset stays between the first and the
            // last page, and at 0 when there are no children.
            int x = downScrollX + (int) (downX - event.getX());
            scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * getWidth())), 0);
            return true;
        case MotionEvent.ACTION_UP:
        // Cancel snaps the same way as up. A drag past a quarter width from the down point (270 px
        // at 1080) turns exactly one page, never more, and setStep clamps at the ends.
        case MotionEvent.ACTION_CANCEL:
            float dx = downX - event.getX();
            int page = currentPage;
            if (dx > getWidth() / 4f) {
                page++;
            } else if (dx < -getWidth() / 4f) {
                page--;
            }
            setStep(page);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
