/*
 * Abstract grid entry holding a label plus pressed and normal image resource ids. Subclasses
 * supply the click action, which GridAdapter attaches to the item's cell.
 */
package com.jallaren.antivirus;

import android.view.View;

public abstract class GridItem implements View.OnClickListener {
	private String label;
	private int pressedImageRes;
	private int normalImageRes;

	public GridItem(String label, int pressedImageRes, int normalImageRes) {
		this.label = label;
		this.pressedImageRes = pressedImageRes;
		this.normalImageRes = normalImageRes;
	}

	public String getLabel() {
		return label;
	}

	public int getPressedImageRes() {
		return pressedImageRes;
	}

	public int getNormalImageRes() {
		return normalImageRes;
	}

}
