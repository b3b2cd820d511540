package com.jallaren.antivirus.ui;

import android.view.animation.Interpolator;

/**
 * Eases the rail animation of an ActionPopupMenu's track: fast at the start, slowing to rest.
 */
class RailInterpolator implements Interpolator {
	final ActionPopupMenu menu;

	RailInterpolator(ActionPopupMenu menu) {
		this.menu = menu;
	}

	public float getInterpolation(float t) {
		// Quadratic ease-out 1 - (1 - t)²: t 0 gives 0, t 0.5 gives 0.75, t 1 gives 1.
		float inverse = 1.0f - t;
		return 1.0f - inverse * inverse;
	}
}
