/*
 * Shortcut activity for a one-key task cleanup with an animated icon. When a guide is due it hands
 * off to the splash screen; otherwise it centres its window over the shortcut's source bounds. It
 * exits with a toast when there are no unprotected tasks or a kill ran in the last ten seconds.
 * Otherwise it starts the icon animation and runs KillResultRunnable on a new thread.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

public class ShortCutActivity extends Activity {

	private ImageView icon;
	AnimationDrawable animationDrawable;
	
	private Animation scaleAnimation;

	/**
	 * Uses the icon's background as the frame animation and attaches a scale animation. The frame
	 * animation itself is started from onWindowFocusChanged.
	 */
	private void startIconAnimation() {
		icon = (ImageView) findViewById(R.id.shortcut_icon);
		icon.setVisibility(View.VISIBLE);
		animationDrawable = (AnimationDrawable) icon.getBackground();
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.shortcut_onekey_scale);
		icon.setAnimation(scaleAnimation);
		scaleAnimation.start();
	}

	/**
	 * Built with this activity when the instance is created, and handed to a new thread in
	 * onCreate.
	 */
	private Runnable animationRunnable = new KillResultRunnable(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When a guide is due the splash activity is started instead, and this one returns before
		// any layout is set.
		if(AntivirusHelper.shouldShowGuide(this)){
			Intent intent = new Intent(this, AntiVirusSplash.class);
			startActivity(intent);
			finish();
			return;
		}
			
		setContentView(R.layout.short_cut);
		
		// Source bounds are only present when the launcher supplies them; without them the window
		// keeps its default position.
		Rect frame = getIntent().getSourceBounds();
		if(frame != null) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int margin = getResources().getDimensionPixelSize(R.dimen.nq_margin_20dip);
			// Window x and y are offsets from the screen centre, so half the screen size is
			// subtracted. Example: frame left 100, width 80 and screen width 720 give x = 140 -
			// 360 = -220.
			int paramX = frame.left + frame.width()/2;
			int paramY = frame.top + margin;
			params.x = paramX - dm.widthPixels/2;
			params.y = paramY - dm.heightPixels/2;
			
			getWindow().setAttributes(params);
		}
		
		long now = System.currentTimeMillis();
		List list = AntivirusHelper.getUnprotectedTasks(this);
		// An empty task list means there is nothing to clean, so the activity finishes with the
		// no-need toast.
		if(list.size() == 0) {
			finish();
			Toast.makeText(this, R.string.no_need_optimize, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Example: a kill 4000 ms ago is within 10000 ms, so the toast shows. A lastKillTime later
		// than now fails the first test, and the cleanup runs.
		if(now >= DialogActivity.lastKillTime &&
		   now - DialogActivity.lastKillTime <= 10*1000) {
			finish();
			Toast.makeText(this, R.string.no_need_optimize, Toast.LENGTH_SHORT).show();
		} else {
			startIconAnimation();
			
			// The runnable runs on a new thread, not on the UI thread.
			Thread t = new Thread(animationRunnable);
			t.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityHolder.releaseActivity(this);
	}

	@Override
	protected void onResume() {
		// Registers this activity with ActivityHolder while it is in the foreground; onPause
		// releases it again.
		ActivityHolder.setActivity(this);
		
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		animationDrawable.start();
	}
}
