/*
 * Member-screen click handler that calls BackupFacade.abortBackup with the member activity,
 * whatever view was clicked.
 */
package com.jallaren.antivirus;

import android.view.View;

import com.jallaren.antivirus.backup.BackupFacade;

class FeedbackClickListener2 implements View.OnClickListener
{
    final MemberActivity owner;

    FeedbackClickListener2(MemberActivity that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(View v)
    {
        BackupFacade.abortBackup(owner);
    }
}
