/*
 * Base list screen that removes the window title each time a layout is set, before inflating it.
 */
package com.jallaren.antivirus.ui;

import android.app.ListActivity;
import android.view.Window;

public class BaseListActivity extends ListActivity {
	@Override
	public void setContentView(int layoutResID) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		super.setContentView(layoutResID);
	}
}
