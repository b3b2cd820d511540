/*
 * Touch listener that shows an item's pressed image on ACTION_DOWN and restores the normal image
 * on up, cancel or outside events. Other actions leave the image unchanged.
 */
package com.jallaren.antivirus;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class GridItemTouchListener implements View.OnTouchListener {
	final GridAdapter adapter;
	final ImageView imageView;
	final GridItem item;
	
	GridItemTouchListener(GridAdapter adapter, ImageView imageView, GridItem item) {
		super();
		
		this.adapter = adapter;
		this.imageView = imageView;
		this.item = item;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			imageView.setImageResource(item.getPressedImageRes());
			break;
			
		case MotionEvent.ACTION_CANCEL: 
		case MotionEvent.ACTION_OUTSIDE: 
		case MotionEvent.ACTION_UP: 
			imageView.setImageResource(item.getNormalImageRes());
			break;
		}
		
		// Returning false leaves the event unconsumed, so the view still performs its click and
		// runs the item's onClick.
		return false;
	}

}
