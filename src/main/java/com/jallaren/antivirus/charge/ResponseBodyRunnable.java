/*
 * Handles a successful reply body on the UI thread. Any exception from handleBody becomes a
 * network error with the code that onFinished passed, which is 0, so showFailure shows the cancel
 * toast.
 */
package com.jallaren.antivirus.charge;

class ResponseBodyRunnable
  implements Runnable
{
  final TransactionProcessor processor;
  final byte[] data;
  final int code;

  ResponseBodyRunnable(TransactionProcessor paramBaseTransactionProcessor, byte[] paramArrayOfByte, int paramInt)
  {
    this.processor = paramBaseTransactionProcessor;
    this.data = paramArrayOfByte;
    this.code = paramInt;
  }

  @Override
  public void run()
  {
    try
    {
      this.processor.handleBody(this.data);
    } catch (Exception localException) {
      this.processor.handleNetworkError(this.code);

      localException.printStackTrace();
    }
  }
}
