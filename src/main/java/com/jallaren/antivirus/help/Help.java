package com.jallaren.antivirus.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.nqmobile.antivirus20.retail.R;

/**
 * The help page opened from the home menu: a short guide to each feature.
 */
public class Help extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);
    }
}
