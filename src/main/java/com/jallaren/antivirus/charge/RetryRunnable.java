/*
 * The single retry task that each processor posts from scheduleRetry. Running it calls
 * retryPending.
 */
package com.jallaren.antivirus.charge;

class RetryRunnable
  implements Runnable
{
  final TransactionProcessor processor;

  RetryRunnable(TransactionProcessor paramBaseTransactionProcessor)
  {
    this.processor = paramBaseTransactionProcessor;
  }

  @Override
  public void run()
  {
    this.processor.retryPending();
  }
}
