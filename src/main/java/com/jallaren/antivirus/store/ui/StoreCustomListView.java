/*
 * A ListView that turns vertical drags into pull offsets for a ScoreScrollCallback and leaves
 * normal touch handling to ListView. A press records the starting y, each move inside the
 * threshold band reports a damped offset, and lifting the finger reports the release.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class StoreCustomListView extends ListView {

    private int touchStartY;
    private int scrollThreshold;
    private ScoreScrollCallback pullListener;

    public StoreCustomListView(Context context) {
        super(context);
    }

    public StoreCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }

    public StoreCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setScrollThreshold(int threshold) {
        scrollThreshold = threshold;
    }
    
    public void setPullListener(ScoreScrollCallback l) {
        pullListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int currentY = (int) ev.getY();
                // The drag is halved into offsetY and halved again when reported. With a threshold
                // of -100, a 60 pixel drag down gives offsetY 30, which fits 0 < 30 <= 100 and
                // reports 15. A 60 pixel drag up gives -30, which fits -100 <= -30 < 0 and reports
                // -15. A threshold of 0 or more reports nothing.
                int scaleY = currentY - touchStartY;
                int offsetY = scaleY / 2;
                if (offsetY > 0 && offsetY <= -scrollThreshold) {
                    if (pullListener != null) {
                        pullListener.sendPaymentMessage(offsetY / 2);
                    }
                } else if (offsetY < 0&& offsetY >= scrollThreshold) {
                    if (pullListener != null) {
                        pullListener.sendPaymentMessage(offsetY / 2);
                    }
                }
                break;
            
            case MotionEvent.ACTION_UP:
                if (pullListener != null) {
                    pullListener.onPullReleased();
                }
                break;
        }
        // Always passes the event on, so the list still scrolls.
        return super.onTouchEvent(ev);
    }
}
