/*
 * Home grid tile for payment that logs the click, then initializes billing device info when the
 * payment package is installed or starts its installation when it is not.
 */
package com.jallaren.antivirus;

import android.view.View;

import com.jallaren.antivirus.billing.DeviceInfo;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.payment.HuafubaoInstaller;

class PaymentClickListener extends GridItem {
    final HomeGridPanel owner;

    PaymentClickListener(HomeGridPanel owner, String captionId, int iconId,
            int bgResId) {
        super(captionId, iconId, bgResId);
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LogEvents.record(LogEvents.paymentClick);

        if (HuafubaoInstaller.isHuafubaoInstalled(owner.activity)) {
            // Only reached when the installer helper reports the package present.
            DeviceInfo.init(owner.activity);
        } else {
            HuafubaoInstaller.installHuafubao(owner.activity);
        }

    }
}
