/*
 * Member-screen click handler that opens the payment protection screen with a "tag" extra of
 * "netPurchases". It then records the event in LogEvents, writes it to LogUtil and shows a message
 * for a fixed code through ActivityHolder. The member screen stays open.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.protection.PaymentProtectionActivity;
import com.jallaren.antivirus.settings.LogUtil;

class PaymentProtectionClickListener implements View.OnClickListener
{
    final MemberActivity owner;

    PaymentProtectionClickListener(MemberActivity that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(View v)
    {
        Intent intentPayment = new Intent(owner, PaymentProtectionActivity.class);
        intentPayment.putExtra("tag", "netPurchases");
        owner.startActivity(intentPayment);

        LogEvents.record(LogEvents.MEMBER_PAYMENT_PROTECTION);
        LogUtil.log(LogEvents.MEMBER_PAYMENT_PROTECTION);
        ActivityHolder.showMessage(owner, "1807");
    }
}
