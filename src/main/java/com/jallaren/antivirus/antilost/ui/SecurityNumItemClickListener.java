/*
 * Dialog item listener that writes the chosen entry of the number list given at construction into
 * the security-number activity's numberInput field, using which as a direct index into that array.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.DialogInterface;

class SecurityNumItemClickListener implements DialogInterface.OnClickListener {
    SecurityNumItemClickListener(AntiLostSetSecurityNum sSecurityNum,
            CharSequence[] nums) {
        activity = sSecurityNum;
        sequences = nums;

    }

    final AntiLostSetSecurityNum activity;

    final CharSequence[] sequences;

    public void onClick(DialogInterface dialog, int which) {
        activity.numberInput.setText(sequences[which]);
    }
}
