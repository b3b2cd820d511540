/*
 * Runs network-failure handling on the UI thread. It first finishes the ProtectionManager event
 * for the processor's transaction id, which is read when the runnable runs rather than when it is
 * posted, and then calls handleNetworkError.
 */
package com.jallaren.antivirus.charge;

class NetworkErrorRunnable
  implements Runnable
{
  final TransactionProcessor processor;
  final int code;

  NetworkErrorRunnable(TransactionProcessor paramBaseTransactionProcessor, int paramInt)
  {
    this.processor = paramBaseTransactionProcessor;
    this.code = paramInt;
  }

  @Override
  public void run()
  {
    this.processor.clearCache(this.processor.transactionId);
    this.processor.handleNetworkError(this.code);
  }
}
