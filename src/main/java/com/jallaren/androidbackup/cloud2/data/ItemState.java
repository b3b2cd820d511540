package com.jallaren.androidbackup.cloud2.data;

/**
 * Where the transfer of one kind of backup item stands.
 */
public enum ItemState {
    /**
     * The only state defined: the item's transfer has finished.
     */
    COMPLETED
}
