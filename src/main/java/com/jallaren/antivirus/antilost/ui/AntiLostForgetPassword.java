/*
 * Activity that only displays the antilost_forget layout with no window title, setting its
 * activity_name header to the act_name_antilost string; it takes no input and has no actions.
 */
package com.jallaren.antivirus.antilost.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

/**
 * <p>忘记密码提示页<p>
 *
 */
public class AntiLostForgetPassword extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.antilost_forget);

        ((TextView)findViewById(R.id.activity_name)).setText(R.string.act_name_antilost);
    }
}
