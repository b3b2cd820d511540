/*
 * Shows a server error code on the UI thread by passing it to the activity's refresh. showError
 * posts this runnable only when an activity exists.
 */
package com.jallaren.antivirus.charge;

class ErrorMessageRunnable
  implements Runnable
{
  final TransactionProcessor processor;
  final String message;

  ErrorMessageRunnable(TransactionProcessor paramBaseTransactionProcessor, String paramString)
  {
    this.processor = paramBaseTransactionProcessor;
    this.message = paramString;
  }

  @Override
  public void run()
  {
    this.processor.activity.refresh(this.message);
  }
}
