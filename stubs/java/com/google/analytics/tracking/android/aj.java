package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's entry point (the SDK names it aj); not the SDK. a(Context) gives
 * the one instance, a(trackingId) the tracker for that property. Hits go to q's queue; nothing
 * leaves the device.
 */
public class aj {
    private static aj instance;
    private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

    private aj() {
    }

    public static synchronized aj a(Context context) {
        if (instance == null) {
            instance = new aj();
        }
        return instance;
    }

    public synchronized Tracker a(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
