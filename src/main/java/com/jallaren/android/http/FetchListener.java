/*
 * Declares callbacks for one fetch: a start with the total size, progress updates, received byte
 * chunks and completion.
 */
package com.jallaren.android.http;

public interface FetchListener {
    void onStart(long totalSize);
    void onProgress(long currentSize);
    void onChunk(int size, byte [] chunk);
    void onComplete(long totalSize);
}
