/*
 * Schedules transfer tasks, each on its own RequestRunner thread, normally one at a time. Tasks
 * that cannot start wait in pending, kept in descending priority order. onTaskFinished starts the
 * head of pending whenever runningCount drops below one.
 */
package com.jallaren.androidbackup.http;

import java.util.Vector;

public class RequestQueue {
	private static final Vector pending = new Vector();
	private static int runningCount = 0;

	public static final synchronized boolean enqueue(final TransferTask task) {
		final int taskPrirority = task.getPriority();
		// Priority 4 always starts at once, even while other tasks run; priority 5 is always
		// queued, even when nothing is running.
		if ((runningCount < 1 && taskPrirority != 5) || taskPrirority == 4) {
			boolean success = startTask(task);
			if (success)
				runningCount++;
			return success;
		}
		final int count = pending.size();
		for (int i = 0; i < count; i++) {
			final int priority = ((TransferTask) pending.get(i))
					.getPriority();
			// A new task goes after existing tasks of equal priority, so pending [5,3] plus a new
			// 3 becomes [5,3,3].
			if (taskPrirority > priority) {
				pending.insertElementAt(task, i);
				return true;
			}
		}
		return pending.add(task);
	}

	static final synchronized void onTaskFinished() {
		runningCount--;
		if (runningCount < 1 && pending.size() > 0) {
			if (startTask((TransferTask) pending.remove(0)))
				runningCount++;
		}
	}

	public static final synchronized boolean cancel(final TransferTask task) {
		return pending.remove(task);
	}

	private static final boolean startTask(final TransferTask task) {
		if (task == null)
			return false;
		(new Thread(new RequestRunner(task))).start();
		return true;
	}
}
