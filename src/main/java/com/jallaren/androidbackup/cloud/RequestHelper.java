/*
 * Null-tolerant entry points that hand a request to RequestQueue or withdraw it.
 */
package com.jallaren.androidbackup.cloud;

import com.jallaren.androidbackup.http.RequestQueue;

public class RequestHelper {
    public static boolean isActive(CloudRequest request) {
        // Returns false for null; otherwise returns whatever RequestQueue.enqueue reports.
        return request == null ? false : RequestQueue.enqueue(request);
    }

    public static void cancelRequest(CloudRequest request) {
        if(request != null) {
            RequestQueue.cancel(request);
            request.cancel();
        }

    }
}
