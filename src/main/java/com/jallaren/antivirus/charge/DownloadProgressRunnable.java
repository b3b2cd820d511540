/*
 * Carries a received-bytes count onto the UI thread. TransactionProcessor.onBytesReceived posts it
 * there so that onDownloadProgress runs on the UI thread.
 */
package com.jallaren.antivirus.charge;

class DownloadProgressRunnable
  implements Runnable
{
  final TransactionProcessor processor;
  final long value;

  DownloadProgressRunnable(TransactionProcessor paramBaseTransactionProcessor, long paramLong)
  {
    this.processor = paramBaseTransactionProcessor;
    this.value = paramLong;
  }

  @Override
  public void run()
  {
    this.processor.onDownloadProgress(this.value);
  }
}
