package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK's dispatcher (the SDK names it q); not the SDK. c() dispatches
 * the queued hits, which this stand-in writes to the log instead of sending them anywhere.
 */
public class q {
    private static final q instance = new q();
    private final List<String> pending = new ArrayList<String>();

    public static q a() {
        return instance;
    }

    synchronized void queue(String hit) {
        pending.add(hit);
    }

    public synchronized void c() {
        for (String hit : pending) {
            Log.d("GAStandIn", hit);
        }
        pending.clear();
    }
}
