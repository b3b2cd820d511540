/*
 * On any click, opens the member screen from the home page's activity without finishing the home
 * page.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

class MemberButtonListener implements View.OnClickListener
{
    final HomePage owner;

    MemberButtonListener(HomePage that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(owner.activity, MemberActivity.class);
        owner.activity.startActivity(intent);
    }
}
