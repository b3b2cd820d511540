package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

class WhiteListAddClickListener implements View.OnClickListener {
    final WhiteListActivity activity;

    WhiteListAddClickListener(WhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The button only opens the menu, and the source is chosen there.
        activity.showAddMenu();
    }
}
