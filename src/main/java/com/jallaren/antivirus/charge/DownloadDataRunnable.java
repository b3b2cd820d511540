/*
 * Carries a progress value from the transfer onto the UI thread. TransactionProcessor.onProgress
 * posts it there so that onDownloadData runs on the UI thread.
 */
package com.jallaren.antivirus.charge;

class DownloadDataRunnable
  implements Runnable
{
  final TransactionProcessor processor;
  final long value;

  DownloadDataRunnable(TransactionProcessor paramBaseTransactionProcessor, long paramLong)
  {
    this.processor = paramBaseTransactionProcessor;
    this.value = paramLong;
  }

  @Override
  public void run()
  {
    this.processor.onDownloadData(this.value);
  }
}
