/*
 * Bridges the logs screen's menu item to its clear-logs confirmation dialog; returning false
 * leaves the click unconsumed.
 */
package com.jallaren.androidbackup.ui;

import android.view.MenuItem;

class LogsMenuClickListener implements MenuItem.OnMenuItemClickListener {

  final PrivacyCloudLogs logs;

  LogsMenuClickListener(PrivacyCloudLogs logs) {
    this.logs = logs;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    logs.showOptionsDialog();
    return false;
  }
}
