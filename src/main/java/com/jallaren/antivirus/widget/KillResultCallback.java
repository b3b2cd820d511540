/*
 * Receives the whole MiB of memory recovered by a kill, never negative.
 */
package com.jallaren.antivirus.widget;

public interface KillResultCallback {
	public void onKillResult(long kill);
}
