/*
 * Member-screen click handler that opens the virus database update screen. It then records the
 * update event in LogEvents, writes it to LogUtil and shows a message for a fixed code through
 * ActivityHolder.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.virusdbupdate.UpdateDbActivity;

class UpdateDbClickListener implements View.OnClickListener
{
    final MemberActivity owner;

    UpdateDbClickListener(MemberActivity that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(owner, UpdateDbActivity.class);
        owner.startActivity(intent);

        LogEvents.record(LogEvents.MEMBER_UPDATE_DB);
        LogUtil.log(LogEvents.MEMBER_UPDATE_DB);
        ActivityHolder.showMessage(owner, "1805");
    }
}
