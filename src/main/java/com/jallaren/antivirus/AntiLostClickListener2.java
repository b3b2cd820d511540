/*
 * Member-screen click handler that opens the anti-lost screen with a "type" extra of 24. It then
 * records and logs the same event and shows a message for a fixed code through ActivityHolder.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.antilost.ui.AntiLostMain;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class AntiLostClickListener2 implements View.OnClickListener
{
    final MemberActivity owner;

    AntiLostClickListener2(MemberActivity that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(owner, AntiLostMain.class);
        intent.putExtra("type", 24);
        owner.startActivity(intent);
        // finish() follows startActivity, so the member screen closes and is not left under the
        // anti-lost screen.
        owner.finish();

        LogEvents.record(LogEvents.MEMBER_ANTI_LOST);
        LogUtil.log(LogEvents.MEMBER_ANTI_LOST);
        ActivityHolder.showMessage(owner, "1806");
    }
}
