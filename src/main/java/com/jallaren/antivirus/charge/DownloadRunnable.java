/*
 * Performs the download for a DownloadProcessor2 off the main thread, sets transactionId to 100,
 * and passes the URL and the canonical path of itpFile.dat to the shared connection.
 */
package com.jallaren.antivirus.charge;

import com.jallaren.antivirus.settings.Logger;

class DownloadRunnable implements Runnable
{
    final DownloadProcessor2 processor;

    DownloadRunnable(DownloadProcessor2 processor)
    {
        this.processor = processor;
    }

    @Override
    public void run() {
        processor.transactionId=100;
        try {
            String filePath = processor.context.getFileStreamPath("itpFile.dat").getCanonicalPath();

            Logger.logDebug("AVService", "download:" + processor.downloadUrl);

            processor.connection.download(processor.downloadUrl, filePath);
        } catch (Exception e) {            
            e.printStackTrace();
        }
    }
}
