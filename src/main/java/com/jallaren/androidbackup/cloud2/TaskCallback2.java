/*
 * Lifecycle callbacks for a task: begin, success with token and level, end, error.
 */
package com.jallaren.androidbackup.cloud2;

public interface TaskCallback2 {

	void onBegin();
	void onSuccess(String newAccessToken, String cloudUserLevel);
	void onEnd();
	void onError(String str, String code);
}
