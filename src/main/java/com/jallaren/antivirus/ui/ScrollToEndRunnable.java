/*
 * Smoothly scrolls the traffic scroll view to x = 4.6 screen widths and y = one screen height, for
 * example (3312, 1280) on a 720 by 1280 screen; it does nothing when the scroll view is null.
 */
package com.jallaren.antivirus.ui;

class ScrollToEndRunnable implements Runnable
{
    final NetTrafficActivity activity;
    ScrollToEndRunnable(NetTrafficActivity activity)
    {
        this.activity = activity;
    }
    public void run()
    {
        if (this.activity.scrollView != null)
            this.activity.scrollView.smoothScrollTo((int)(4.6 * (activity.getResources().getDisplayMetrics().widthPixels)),activity.getResources().getDisplayMetrics().heightPixels);
    }
}
