/*
 * Handles a tap on any list item of the privacy protection screen. It asks PopupHelper for a
 * delayed dismiss and then opens feedback from that activity. Position and id are ignored, so
 * every item has the same effect.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.PopupHelper;

class PrivacyProtectionItemClickListener implements
        AdapterView.OnItemClickListener {
    final PrivacyProtection privacyProtection;

    PrivacyProtectionItemClickListener(
            PrivacyProtection protection) {
        this.privacyProtection = protection;
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        PopupHelper.dismissDelayed();
        AntivirusHelper.openFeedback((Context) this.privacyProtection);
    }
}
