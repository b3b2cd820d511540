/*
 * Downloads the SMS blacklist off the main thread, sets transactionId to 101, and passes the
 * processor's downloadUrl and downloadTarget to the shared connection; exceptions are only
 * printed.
 */
package com.jallaren.antivirus.charge;

class SmsBlacklistDownloadRunnable implements Runnable
{
    final SmsBlacklistUpdateProcessor processor;

    SmsBlacklistDownloadRunnable(SmsBlacklistUpdateProcessor processor)
    {
        this.processor = processor;
    }

    @Override
    public void run() {
        processor.transactionId=101;
        try {
        	processor.connection.download(processor.downloadUrl, processor.downloadTarget);
        } catch (Exception e) {            
            e.printStackTrace();
        }
    }
}
