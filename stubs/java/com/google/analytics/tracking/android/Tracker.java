package com.google.analytics.tracking.android;

/**
 * Stand-in for the analytics SDK's tracker; not the SDK. a(event) queues one event hit for q to
 * dispatch.
 */
public class Tracker {
    final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(String event) {
        q.a().queue(trackingId + " event " + event);
    }
}
