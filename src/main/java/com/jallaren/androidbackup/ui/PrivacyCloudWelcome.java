/*
 * Welcome screen whose next button calls openNextScreen, which starts the backup manager's login
 * intent and finishes this activity, so back does not return here.
 */
package com.jallaren.androidbackup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.LayoutRes;
import com.jallaren.androidbackup.ViewIds;

public class PrivacyCloudWelcome extends Activity {

  private void initViews() {
    this.requestWindowFeature(1);
    this.setContentView(LayoutRes.privacyCloudWelcome);
    View nextButton = this.findViewById(ViewIds.welcomeNext);
    WelcomeNextClick listener = new WelcomeNextClick(this);
    nextButton.setOnClickListener(listener);
  }

  final void openNextScreen() {
    Intent intent = BackupManager.getLoginIntent();
    this.startActivity(intent);
    this.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.initViews();
  }
}
