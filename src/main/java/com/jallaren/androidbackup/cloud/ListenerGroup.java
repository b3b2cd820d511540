package com.jallaren.androidbackup.cloud;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import com.jallaren.androidbackup.http.TransferResult;

public abstract class ListenerGroup {
    private final ArrayList listeners = new ArrayList();
    /**
     * Non-null only while a notify loop runs; clearListeners relies on this to remove safely
     * mid-iteration.
     */
    private Iterator iterator;

    protected void notifyResult(Bundle needData, TransferResult result) {
        this.iterator = this.listeners.iterator();

        try {
            while (this.iterator.hasNext()) {
                ((RequestListener) this.iterator.next()).onResult(this, needData, result);
            }
        } finally {
            // Cleared even if a listener throws, so a later clearListeners does not touch a stale
            // iterator.
            this.iterator = null;
        }

    }

    protected void notifyProgress(long soFar, long total) {
        this.iterator = this.listeners.iterator();

        try {
            while (this.iterator.hasNext()) {
                ((RequestListener) this.iterator.next()).onProgress(soFar, total);
            }
        } finally {
            this.iterator = null;
        }

    }

    protected void notifyStart() {
        this.iterator = this.listeners.iterator();

        try {
            while (this.iterator.hasNext()) {
                ((RequestListener) this.iterator.next()).onStart();
            }
        } finally {
            this.iterator = null;
        }

    }

    // When called during a notification, drops the listener being notified through the live iterator first.
    protected void clearListeners() {
        if (this.iterator != null) {
            this.iterator.remove();
        }

        // Clearing after the iterator removal, then pointing the in-progress loop at a fresh
        // iterator over the empty list, leaves it seeing no further elements on its next hasNext.
        this.listeners.clear();
        if (this.iterator != null) {
            this.iterator = this.listeners.iterator();
        }
    }

    public void addListener(RequestListener listener) {
        this.listeners.add(listener);
    }
}
