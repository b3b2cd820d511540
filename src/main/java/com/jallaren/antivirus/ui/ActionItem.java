package com.jallaren.antivirus.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 
 * Action item with icon, title and click listener.
 */
public class ActionItem {

	private Drawable icon;
	private String title;
	private View.OnClickListener clickListener;

	public String getTitle() {
		return title;
	}

	/**
	 * Set icon
	 * 
	 * @param icon
	 *            {@link Drawable} action icon
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Set on click listener
	 * 
	 * @param listener
	 *            on click listener {@link View.OnClickListener}
	 */
	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Set title
	 * 
	 * @param title
	 *            action title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Get icon
	 * 
	 * @return {@link Drawable} action icon
	 */
	public Drawable getIcon() {
		return this.icon;
	}

	/**
	 * Get on click listener
	 * 
	 * @return on click listener {@link View.OnClickListener}
	 */
	public View.OnClickListener getClickListener() {
		return this.clickListener;
	}

}
