/*
 * Keeps a text view describing the rating bar's current value in five steps.
 */
package com.jallaren.antivirus.packagemanager;

import android.widget.RatingBar;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

class RatingTextListener implements RatingBar.OnRatingBarChangeListener {
	final ApkInfoActivity activity;
	final RatingBar ratingBar;
	final TextView ratingText;

	RatingTextListener(ApkInfoActivity paramApkInfoActivity,
			RatingBar paramRatingBar, TextView paramTextView) {
		this.activity = paramApkInfoActivity;
		this.ratingBar = paramRatingBar;
		this.ratingText = paramTextView;
	}

	@Override
	public void onRatingChanged(RatingBar paramRatingBar,
			float paramFloat, boolean paramBoolean) {
		// The callback's own arguments are ignored, and the rating is read from the stored bar.
		// Each band includes its upper bound: a rating of 1 or less is worst, 2.5 falls in the
		// third band and shows normal, and a value above 5 leaves the text unchanged.
		float f = this.ratingBar.getRating();
		if (f <= 1) {
			this.ratingText.setText(R.string.rating_worst);
		} else if (f <= 2) {
			this.ratingText.setText(R.string.rating_worse);
		} else if (f <= 3) {
			this.ratingText.setText(R.string.rating_normal);
		} else if (f <= 4) {
			this.ratingText.setText(R.string.rating_good);
		} else if (f <= 5) {
			this.ratingText.setText(R.string.rating_best);
		}
	}

}
