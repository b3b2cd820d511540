/*
 * Opens PaymentSkillsActivity from the payment protection screen and logs the click. Unlike the
 * other payment handlers, it logs only through LogUtil and records no LogEvents entry.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class PaymentSkillsClickListener implements View.OnClickListener {

	final PaymentProtectionActivity activity;

	PaymentSkillsClickListener(final PaymentProtectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PaymentSkillsActivity.class);
		activity.startActivity(intent);
		LogUtil.log(LogEvents.PAYMENT_SKILLS_CLICK);
	}

}
