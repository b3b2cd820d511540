/*
 * Downloads a file on a background thread and, once the response body arrives, unzips it inside
 * the app's files directory before handing control to processResponse. start2 ignores its
 * arguments and only launches a DownloadRunnable, which reads downloadUrl, so setDownloadUrl must
 * be called first.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.codec.ByteEncoder;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.fileio.FileUtil;

import java.io.File;
import java.io.IOException;

public class DownloadProcessor2 extends ReminderTask {
    String downloadUrl;

    public DownloadProcessor2(BaseActivity activity, Context context) {
        super(activity, context);
    }

    /**
     * Unzips itpFile.dat to itpFileUnzip.dat in the same directory; on any exception both files
     * are deleted and the exception is rethrown, so handleBody never reaches processResponse.
     */
    private void saveReceipts() throws IOException {
        File receiptFile = new File(context.getFilesDir().getPath() + "/itpFile.dat");
        try {
            ByteEncoder.unzip(receiptFile.getPath(), context.getFilesDir().getPath() + "/itpFileUnzip.dat");
        } catch (Exception e) {
            FileUtil.deleteFile(receiptFile);
            FileUtil.deleteFileByPath(context.getFilesDir().getPath() + "/itpFileUnzip.dat");
            throw e;
        }
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    protected void handleBody(byte[] result) throws IOException {
        saveReceipts();
        processResponse();
    }

    @Override
    protected void showFailure(int errorCode) {
        if (activity != null) {
            activity.dismissProgressDialog();
            activity.scanNextItem();
        }
        // The parent's sendRequest runs even when no activity is attached.
        super.sendRequest();
    }

    @Override
    public void start2(int clientScene, boolean isBackground, int receiptElapse) {
    	
    	Thread thread = new Thread(new DownloadRunnable(this));
        thread.start();
    }

}
