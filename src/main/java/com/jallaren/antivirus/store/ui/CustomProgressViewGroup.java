/*
 * Switches a layout between a data area and a loading panel. The panel shows an animated progress
 * image, a loading text, a retry prompt or an empty message. initChildViews must run after the
 * layout's children exist and before any show or hide method, since those methods use the views it
 * looks up.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

/**
 * 自定义“加载中”视图
 */
public class CustomProgressViewGroup extends RelativeLayout {
	private View loadingView;
	private TextView tipView;
	private ImageView progressBar;
	private Context context;
	private Animation loadingAnimation;
	private ViewGroup pointMallDataView;
	private OnClickListener retryListener;
	
	public CustomProgressViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void initChildViews() {
		Logger.logDebug("CustomProgressViewGroup","initChildView");
		pointMallDataView = (ViewGroup) findViewById(R.id.pointMallDataView);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		tipView = (TextView) findViewById(R.id.tip);
		// The animation is loaded once and reused by every showLoading call.
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.progress);
		loadingView = findViewById(R.id.loadingView);
	}
	
	public void setRetryListener(OnClickListener retryListener) {
		this.retryListener = retryListener;
	}
	
	public void showLoading() {
		pointMallDataView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.startAnimation(loadingAnimation);
		tipView.setText(R.string.cloud_comment_loading);
		loadingView.setClickable(false);
	}
	
	/**
	 * Leaves the progress image's visibility as it was. showLoading sets it back to visible before
	 * starting the animation again.
	 */
	public void hideLoading() {
		pointMallDataView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
		progressBar.clearAnimation();
		loadingView.setClickable(false);
	}
	
	/**
	 * Only this state makes the panel clickable. The listener is attached here, so
	 * setRetryListener must be called first for a tap to do anything.
	 */
	public void showRetry() {
		pointMallDataView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		progressBar.clearAnimation();
		tipView.setText(R.string.click_retry_connect);
		loadingView.setClickable(true);
		if (retryListener != null)
			loadingView.setOnClickListener(retryListener);
	}
	
	public void showEmpty() {
		pointMallDataView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		progressBar.clearAnimation();
		tipView.setText(R.string.pointsproudct_empty);
		tipView.setClickable(false);
	}
	
	/**
	 * Only toggles the two containers; the animation and the tip text are left unchanged.
	 */
	public void showContent() {
		pointMallDataView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
	}
}
