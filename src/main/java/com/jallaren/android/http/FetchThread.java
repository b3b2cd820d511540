/*
 * Performs one HttpRequest's fetch on a background thread. It configures the client from the owner
 * and stores the result code back into the owner. Afterwards it either posts the owner's finish
 * callback through its handler or clears the owner's pending progress callbacks.
 */
package com.jallaren.android.http;

import com.jallaren.antivirus.settings.Logger;

class FetchThread extends Thread {
    final HttpRequest owner;

    FetchThread(HttpRequest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            HttpClient2 client = new HttpClient2(owner.context, owner);
            owner.applyConnectionSettings(client);
            Logger.logVerbose(owner.logTag, "URL:"+owner.url);
            owner.resultCode = client.fetch(owner.url);
        } catch (Exception e) {
            Logger.logVerbose(owner.logTag, e.toString());
            // Any exception, including one from client construction, is reported as result code 1.
            owner.resultCode = 1;
        }

        try {
            // Completion is posted only while this thread is still the owner's worker and the
            // request is running; a replaced or stopped request gets its queued progress posts
            // removed instead.
            if (Thread.currentThread() == owner.worker && owner.running) {
                owner.handler.post(owner.onFinished);
            } else {
                owner.handler.removeCallbacks(owner.onRecvProgress);
                owner.handler.removeCallbacks(owner.onSentProgress);
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
