/*
 * Runnable that restarts the home page coin-logo frame animation. It only calls start when the
 * animation is not already running.
 */
package com.jallaren.antivirus;

import android.graphics.drawable.AnimationDrawable;

class AnimationRestartRunnable implements Runnable {
	final HomePage owner;
	
	AnimationRestartRunnable(HomePage owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void run() {
		AnimationDrawable animationDrawable = (AnimationDrawable)owner.coinLogo.getDrawable();
		// The cast needs the ImageView's drawable to be an AnimationDrawable; any other drawable
		// type throws ClassCastException here.
		if(! animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}

}
