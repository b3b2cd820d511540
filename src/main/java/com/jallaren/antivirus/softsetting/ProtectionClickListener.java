/*
 * Routes clicks on the eavesdropping protection screen: the upgrade button starts the charge flow
 * and logs the upgrade event, and the switch button asks the screen to check payment.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.nqmobile.antivirus20.retail.R;

class ProtectionClickListener implements View.OnClickListener {
    final EavesdroppingPhondProtection protection;

    ProtectionClickListener(EavesdroppingPhondProtection protection) {
        this.protection = protection;
    }

    public void onClick(View v) {
        // Chooses by the clicked view's id; any other id is ignored.
        switch (v.getId()) {
        case R.id.upgradetomember:
            ChargeManager.startProcessorFallback(protection, null, 110);
            LogUtil.log(LogEvents.UPGRADE_FROM_EAVESDROPPING);
            break;
        case R.id.switch_button:
            protection.checkPayment();
            break;
        default:
            break;
        }
    }
}
