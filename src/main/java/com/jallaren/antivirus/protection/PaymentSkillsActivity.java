/*
 * Shows the payment protection tips layout in a title-less, portrait-locked screen, opened from
 * the how-to-use link on the payment protection screen.
 */
package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

public class PaymentSkillsActivity extends Activity {
	private void refresh() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws when the title is removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.payment_skills);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		TextView activityName = (TextView) findViewById(R.id.activity_name);
		activityName.setText(R.string.payment_protection_skill_list_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}
}
