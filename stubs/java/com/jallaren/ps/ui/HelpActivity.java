package com.jallaren.ps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the privacy space app's help screen (com.jallaren.ps, a separate app that is not
 * here). The virus-database setting opens it with the extra "class" naming the screen to explain;
 * this stand-in shows that name.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.valueOf(getIntent().getStringExtra("class")));
        setContentView(text);
    }
}
