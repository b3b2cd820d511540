package com.jallaren.antivirus.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text, for screens that wait on a local task; panels that count steps
 * use its bar with a label on each side under it.
 */
public class ProgressTextDialog extends ProgressDialog {
	private final ProgressBar progressBar;
	private final TextView leftText;
	private final TextView rightText;

	public ProgressTextDialog(Context context) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// The horizontal style gives a bar, not a spinner. No maximum is set here;
		// ProgDlgHandler's message 8 sets one.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		content.addView(progressBar);
		LinearLayout labels = new LinearLayout(context);
		leftText = new TextView(context);
		rightText = new TextView(context);
		// Width 0 with weight 1 gives the left label all the spare width and pushes the right
		// label to the far edge.
		labels.addView(leftText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		labels.addView(rightText);
		content.addView(labels);
		setView(content);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public TextView getLeftText() {
		return leftText;
	}

	public TextView getRightText() {
		return rightText;
	}
}
