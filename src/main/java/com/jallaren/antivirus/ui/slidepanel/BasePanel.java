/*
 * Defines the lifecycle, key, menu and dialog hooks that a slide panel page can override, with
 * do-nothing defaults so a subclass overrides only what it needs.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.jallaren.antivirus.BaseActivity;

/**
 * 滑动面板基类
 *
 */
public abstract class BasePanel {
	/**
	 * The host activity passed in at construction; it is public and not final.
	 */
	public BaseActivity activity;
	
	public BasePanel(BaseActivity activity) {
		this.activity = activity;
	}

    protected void onCreate(Bundle savedInstanceState) {}
    protected void onHostDestroy() { }
    protected void onNewIntent(Intent intent) { }
    protected boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
	protected boolean onCreateOptionsMenu(Menu menu) { return false; }
	protected boolean onOptionsItemSelected(MenuItem item) {return false;}
	protected void onHostPause() {}
	protected void onVisibilityChanged(boolean visible) {}
	protected boolean onKeyUp(int keyCode, KeyEvent event) {return false;}
	protected Dialog onCreateDialog(int id) {return null;}
	/**
	 * Unlike onCreateOptionsMenu, which defaults to false, this hook defaults to true.
	 */
	protected boolean onPrepareOptionsMenu(Menu menu) { return true; }
	protected void onHostResume() { }
	protected void onPageShown() { }
	protected void onPageLeft() { }
}
