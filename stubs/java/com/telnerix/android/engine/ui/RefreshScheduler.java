package com.telnerix.android.engine.ui;

/** Stand-in for a part of the Zong payment SDK that is not available: holds the screen that a delayed refresh updates. */
public class RefreshScheduler {
    public ZongUI ui;

    public RefreshScheduler(ZongUI ui) {
        this.ui = ui;
    }
}
