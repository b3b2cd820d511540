/*
 * Fetches one task's file at a time over HTTP and turns the outcome into a result code for its
 * listener. start cancels any running request and records the task. It then either downloads to
 * the task's save path or, when a non-empty file is already there, reports -10 at once. The
 * HttpRequest calls back onStart, onComplete and onChunk; onChunk maps code 0 to 10, -10 to -10
 * and anything else to 8.
 */
package com.jallaren.antivirus.store.download;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.android.http.FetchListener;
import com.jallaren.android.http.HttpRequest;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.store.billing.DownloadTask;
import com.jallaren.antivirus.store.billing.StoreDatabase;

import java.io.File;

public class Downloader implements FetchListener {

    private HttpRequest http = null;
    private DownloadListener listener = null;
    private DownloadTask task = null;
    private Context context = null;
    private int downloadedBytes;

    public Downloader(Context context, DownloadListener listener) {
        super();
        http = new HttpRequest(context, this);
        this.listener = listener;
    }

    public void cancel() {
        if (http != null) {
            http.cancel2();
        }
    }

    @Override
    public void onChunk(int code, byte[] data) {

        // If the listener throws while handling success, the same task is reported again with 16,
        // which the manager treats as a failure.
        if (code == 0) {
            try {
                listener.onDownloadResult(10, this, task);               
            } catch (Exception e) {
                listener.onDownloadResult(16, this, task);
            }
        }else if (code==-10) {
            listener.onDownloadResult(-10, this, task);
        }else{          
            listener.onDownloadResult(8,this, task); 
        }
    }

    @Override
    public void onStart(long length) {
        // Lengths are added up across starts of the current task; start() resets the count.
        downloadedBytes += length;      
    }

    @Override
    public void onProgress(long length) {
        //  do nothing
    }

    @Override
    public void onComplete(long total) {
        // context and task come from the last start call, so this relies on start having run
        // first; the long total is cast to int for storage.
        try {
            // The stored total is the length that the server reported for this task.
            StoreDatabase.getInstance(context).updateTotalBytes(task.getUrl(), (int) total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start(Context context, DownloadTask task) {
        if (task == null) {
            throw new NullPointerException("task is Null");
        }
        // Cancelling first stops a previous request, so a retry or a reuse for a new task begins
        // with a fresh fetch.
        cancel();
        downloadedBytes = 0;
        this.context = context;
        this.task = task;
        String downloadFilePath = task.getSavePath();

        if (TextUtils.isEmpty(downloadFilePath)) {
            throw new NullPointerException("downloadFilePath is Null");
        }
        Logger.logDebug("Downloader", http.toString() + " :  start download "+ this.task.getSoftId());

        File downloadFile = new File(downloadFilePath);
        // A missing or empty file is fetched by soft id; otherwise the result is reported
        // synchronously, inside this call.
        if (!downloadFile.exists()||downloadFile.length()==0) {
            http.downloadToFile(this.task.getSoftId(), downloadFilePath);
        }else {
            // file is already there
            this.onChunk(-10, null);
        }     
    }
}
