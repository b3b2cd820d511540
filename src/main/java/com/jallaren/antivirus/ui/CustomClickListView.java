/*
 * List view that keeps normal scrolling but also treats a touch released without enough vertical
 * travel as a click, which opens one of two screens chosen through setClickAction. Touch down
 * records the start Y and clears the moved flag. Moves set the flag once the finger travels the
 * slop distance either way. Release resets the start and launches the chosen screen unless the
 * flag is set.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.jallaren.antivirus.widget.CurrentNetApp;

public class CustomClickListView extends ListView{
	
	private int clickAction = ACTION_SHOW_TOTAL_DATA;
	
	static final int ACTION_SHOW_TOTAL_DATA = 0;
	static final int ACTION_SHOW_APP_DATA = 1;
	
	int downY = -100000; //num which is impossible
	
	boolean moved = false;
	
	int touchSlop = 20;
	
	public CustomClickListView(Context context, AttributeSet attrs){
		super(context, attrs);
		 final float density = context.getResources().getDisplayMetrics().density;
		 // Converts 20 density-independent pixels to whole pixels, rounding; at density 1.5 this
		 // gives (int)30.5 = 30.
		 touchSlop = (int) (density * 20.0f + 0.5f);
	}
	
	/**
	 * Sets which screen a click on the list opens; other values are ignored.
	 * @param flag
	 */
	void setClickAction(int flag){
		switch(flag){
		
		case ACTION_SHOW_TOTAL_DATA:
		case ACTION_SHOW_APP_DATA:
			clickAction = flag;
			break;
		}
	}

	public boolean onTouchEvent(android.view.MotionEvent e) {
		switch (e.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			downY = (int) e.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int move = (int)e.getY();
			// A move with no recorded down, where the start is still the sentinel, takes the
			// current Y as its start, so that move never counts as travel.
			if(downY == -100000){
				downY = move;
			}
			int changed = move - downY;
			// Travel of at least the slop up or down marks a drag; with slop 30, down at 100 and a
			// move to 135 the change is 35, so release opens nothing.
			if(changed >= touchSlop || (downY - move)>= touchSlop ){
				moved = true;
			}
			
			break;
		case MotionEvent.ACTION_UP:
			downY = -100000;
			if (!moved){
			switch (clickAction){
			case ACTION_SHOW_TOTAL_DATA:
				getContext().startActivity(RankMonthlyActivity.createIntent(getContext()));
				break;
				
			case ACTION_SHOW_APP_DATA:
				Intent i = new Intent(getContext(), CurrentNetApp.class);
				getContext().startActivity(i);
				break;
			}
			}
			
			break;
		}
		// Every event is still passed to ListView, so scrolling and item handling keep working
		// alongside the click detection.
		return super.onTouchEvent(e);
	}
	
}
