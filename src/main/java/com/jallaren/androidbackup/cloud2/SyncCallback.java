package com.jallaren.androidbackup.cloud2;

/**
 * The reply to a quota query: the account's quota and use, or one of its two failures.
 */
public interface SyncCallback {
    /** The query did not reach the server. */
    void onNetworkFailure();

    /**
     * the account's quota, what it uses, its step and when the reply came
     */
    void onUpdate(long quota, long used, long step,
            long timestamp);

    /** The server answered with a failure code. */
    void onServerFailure();

    String getAccount();
}
