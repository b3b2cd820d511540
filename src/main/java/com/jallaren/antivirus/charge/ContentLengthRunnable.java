/*
 * Carries a download's total length onto the UI thread. TransactionProcessor.onContentLength posts
 * it there so that setContentLength runs on the UI thread.
 */
package com.jallaren.antivirus.charge;

class ContentLengthRunnable
  implements Runnable
{
  final TransactionProcessor processor;
  final long value;

  ContentLengthRunnable(TransactionProcessor paramBaseTransactionProcessor, long paramLong)
  {
    this.processor = paramBaseTransactionProcessor;
    this.value = paramLong;
  }

  @Override
  public void run()
  {
    this.processor.setContentLength(this.value);
  }
}
