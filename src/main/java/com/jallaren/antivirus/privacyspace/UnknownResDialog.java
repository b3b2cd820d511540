/*
 * Title-less guide activity shown when unknown sources are disabled. Its settingUnkwonRes button
 * hands off to UnknownResDialogClickListener, which opens system settings and closes this guide.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.nqmobile.antivirus20.retail.R;

public class UnknownResDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_privacy_space_guide);
        Button btn = (Button) findViewById(R.id.settingUnkwonRes);
        btn.setOnClickListener(new UnknownResDialogClickListener(this));
    }

}
