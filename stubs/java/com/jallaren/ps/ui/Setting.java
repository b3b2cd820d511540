package com.jallaren.ps.ui;

import android.app.Activity;

/**
 * Stand-in for the privacy space app's settings screen (com.jallaren.ps, a separate app that is
 * not here); only its name is used, as the subject of HelpActivity.
 */
public class Setting extends Activity {
}
