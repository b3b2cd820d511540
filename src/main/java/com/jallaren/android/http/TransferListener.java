/*
 * Callbacks a transfer uses to report total size and sent and received body bytes, and to check
 * for cancellation.
 */
package com.jallaren.android.http;

import java.io.IOException;

public interface TransferListener {
		
	    void notifyTotalBodyData(long max);
		
		void notifySentBodyData(long loaded);
		
		void notifyRecvBodyData2(byte[] buffer,int len)throws IOException;
		
		boolean isCancelled();

}
