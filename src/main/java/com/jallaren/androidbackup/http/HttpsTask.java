/*
 * Marker type: RequestRunner sends tasks implementing it over HTTPS.
 */
package com.jallaren.androidbackup.http;

public interface HttpsTask extends TransferTask{
}
