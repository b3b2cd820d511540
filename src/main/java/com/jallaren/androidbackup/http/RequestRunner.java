/*
 * Runs one task on its thread with an HTTPS or plain requester, chosen by whether the task
 * implements HttpsTask. The finally block reports completion to RequestQueue, even after an
 * exception.
 */
package com.jallaren.androidbackup.http;

final class RequestRunner implements Runnable {
	final TransferTask task;

	RequestRunner(final TransferTask task) {
		this.task = task;
	}

	public void run() {
		HttpRequester requester = (task instanceof HttpsTask) ? new HttpsRequester((HttpsTask) task)
				: (new HttpRequester(task));
		try {
			requester.execute();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			RequestQueue.onTaskFinished();
		}
	}
}
