/*
 * Callback pair for a tip's delete and ignore actions, each receiving one int argument.
 */
package com.jallaren.antivirus.cloud.view;

public interface TipCallback {
  public abstract void onDelete(int i);

  public abstract void onIgnore(int i);
}
