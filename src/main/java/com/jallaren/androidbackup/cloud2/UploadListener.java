/*
 * Listener contract for an upload run: items added, per-part completion, cancellation, error
 * messages, byte progress split by media kind, speed updates and per-category size updates.
 */
package com.jallaren.androidbackup.cloud2;

import java.util.List;

public interface UploadListener {
    
    void onItemsAdded(List items, long extra);
    
    void onPartFinished(
			int uploadType, long fileSize, long step);
    
    void onCancel();
    
    void onErrorMessage(String msgId, String accessToken);
    
    void onProgress(long total, long sent, long extraBytes, long imgDelta,
			long videoDelta, long docDelta, long smsCallDelta,
			long contactDelta);
    
    void onSpeedUpdate(long current, long total, long step, long channel,
			long config, long info, long extra,
			long durationSec);
    
    void onSizeUpdate(long imageSize, long videoSize, long docSize,
			long smsCallSize, long contactSize, long audioSize,
			long smsMark, long contactMark);

}
