/*
 * Member-screen click handler that opens the eavesdropping protection screen with a "tag" extra of
 * "eavesdrop". It then records the event in LogEvents, writes it to LogUtil and shows a message
 * for a fixed code through ActivityHolder. Unlike the anti-lost handler, it does not finish the
 * member screen.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.softsetting.EavesdroppingPhondProtection;

class EavesdropProtectionClickListener implements View.OnClickListener
{
    final MemberActivity owner;

    EavesdropProtectionClickListener(MemberActivity that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(View v)
    {
        Intent eavesdrop = new Intent(owner, EavesdroppingPhondProtection.class);
        eavesdrop.putExtra("tag", "eavesdrop");
        owner.startActivity(eavesdrop);

        LogEvents.record(LogEvents.MEMBER_EAVESDROP_PROTECTION);
        LogUtil.log(LogEvents.MEMBER_EAVESDROP_PROTECTION);
        ActivityHolder.showMessage(owner, "1810");
    }
}
