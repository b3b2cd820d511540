/*
 * Base view that sizes the traffic chart from the screen's pixel dimensions. initDimensions sets
 * the chart width, column width, chart height, grid unit and the label and point offsets from
 * fixed tables keyed on exact screen widths and heights, with default values for any other size.
 * onMeasure takes its width from measureWidth. Its height comes from the spec, the anchor view or
 * a third of the screen, and an AT_MOST bound also resets chartHeight and gridUnit. The four
 * offset fields are static, so every instance shares whatever the last initDimensions call set.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TrafficFactory extends View {
	public static int labelOffsetX;
	public static int labelOffsetY;
	public static int pointOffsetX;
	public static int pointOffsetY;
	/**
	 * onMeasure reads this view's height when it has none of its own; while it is null, the
	 * fallback is a third of the screen height.
	 */
	View anchorView = null;

	int screenWidth;
	int chartWidth; // traffic view width
	int chartHeight; // traffic view height
	int columnWidth;
	int gridUnit;
	Paint labelPaint;
	int screenHeight;
	
	public TrafficFactory(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	/**
	 * EXACTLY uses the spec size. Otherwise the width is the chart width plus 60 pixels, clamped
	 * to the spec under AT_MOST. For example, a 480-pixel-wide screen asks for 930 + 60 = 990, so
	 * an AT_MOST spec of 480 gives 480.
	 */
	private int measureWidth(int widthMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = getChartWidth() + 60;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	protected Paint createPaint(int color, Paint.Style style, float strokewidth,
			float sz) {
		Paint result = new Paint();
		result.setAntiAlias(true);
		result.setColor(color);
		result.setStyle(style);
		result.setStrokeWidth(strokewidth);
		result.setTextSize(sz);
		return result;
	}

	/**
	 * init the dimensions for canvas
	 */
	protected void initDimensions() {
		// Screens 640, 540 and 480 wide use the 16-pixel black label paint, and so does any
		// unlisted width. Only 320 and 240 use the 10-pixel grey one with smaller offsets.
		Paint defaultLabelPaint = createPaint(Color.rgb(0, 0, 0), Paint.Style.FILL,
				5.0F, 16.0F);
		Paint smallLabelPaint = createPaint(Color.rgb(102, 102, 102),
				Paint.Style.FILL, 2.0F, 10.0F);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		if (screenWidth == 640) {
			labelOffsetX = 95;
			pointOffsetX = 10;
			labelPaint = defaultLabelPaint;
		} else {
			if (screenWidth == 540) {
				labelOffsetX = 80;
				pointOffsetX = 10;
				labelPaint = defaultLabelPaint;
			} else {
				if (screenWidth == 480) {
					labelOffsetX = 65;
					pointOffsetX = 10;
					labelPaint = defaultLabelPaint;
				} else {
					if (screenWidth == 320) {
						labelOffsetX = 45;
						pointOffsetX = 5;
						labelPaint = smallLabelPaint;
					} else {
						if (screenWidth == 240) {
							labelOffsetX = 30;
							pointOffsetX = 5;
							labelPaint = smallLabelPaint;
						} else {
							chartWidth = screenWidth * 6 - 65;
							labelOffsetX = 95;
							pointOffsetX = 10;
							labelPaint = defaultLabelPaint;
						}
					}
				}
			}
		}

		// The chart is split into 11 columns; for example, a 480-wide screen gives a chart width
		// of 930 and a column width of 930 / 11 = 84.
		chartWidth = getChartWidth();
		columnWidth = chartWidth / 11;
		chartHeight = 250;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Heights of 800 or 854 give half minus 190, so 800 gives 210. 960 gives 320 and 480 gives
		// a quarter minus 10, which is 110. 320 and 400 give a fifth, and any other height uses
		// half minus 160.
		if (screenHeight == 960) {
			chartHeight = screenHeight / 2 - 160;
			labelOffsetY = 27;
			pointOffsetY = 10;
		}else if(screenHeight == 800 || screenHeight == 854){
			chartHeight = screenHeight / 2 - 190;
			labelOffsetY = 27;
			pointOffsetY = 10;
		} else if (screenHeight == 480) {
			chartHeight = screenHeight / 4 - 10;
			labelOffsetY = 15;
			pointOffsetY = 5;
		} else {
			if (screenHeight == 320 || screenHeight == 400) {
				chartHeight = screenHeight / 5;
				labelOffsetY = 12;
				pointOffsetY = 4;
			} else {
				chartHeight = screenHeight / 2 - 160;
				labelOffsetY = 27;
				pointOffsetY = 10;
			}
		}
		// The grid unit is a sixth of the height here, for example 210 / 6 = 35; onMeasure and
		// subclasses may recompute it.
		gridUnit = chartHeight / 6;
	}

	/**
	 * Sets anchorView
	 * 
	 * @param view
	 *            The view Object
	 */
	public void setAnchorView(View view) {
		anchorView = view;
	}

	/**
	 * Returns about twice the screen width, so the chart is wider than the screen. It also
	 * refreshes screenWidth as a side effect. For example, 320 gives 640 - 45 = 595, and any
	 * unlisted width gives double minus 30.
	 */
	public int getChartWidth() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		if (screenWidth == 640) {
			return screenWidth * 2 - 10;
		}
		if (screenWidth == 540) {
			return screenWidth * 2 - 20;
		}
		if (screenWidth == 480) {
			return screenWidth * 2 - 30;
		}
		if (screenWidth == 320) {
			return screenWidth * 2 - 45;
		}
		if (screenWidth == 240) {
			return screenWidth * 2 - 40;
		}
		return screenWidth * 2 - 30;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure runs first so that getMeasuredHeight has a starting value.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int newWidth = measureWidth(widthMeasureSpec);

		int newHeight = getMeasuredHeight();
		int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Only an AT_MOST height updates chartHeight and gridUnit. Any other mode keeps the height
		// measured by super and leaves both fields alone.
		if (specHeightMode == MeasureSpec.AT_MOST) {
			newHeight = specHeightSize;
			if (newHeight > 0) {
				this.chartHeight = newHeight;
				gridUnit = chartHeight / 6;
			}
		}
		// A zero height falls back to the anchor view's measured height, then to a third of the
		// screen height, for example 800 / 3 = 266.
		if (newHeight == 0) {
			if (anchorView != null) {
				newHeight = anchorView.getMeasuredHeight();
			}
			if (newHeight == 0) {
				newHeight = getResources().getDisplayMetrics().heightPixels / 3;
			}
		}
		setMeasuredDimension(newWidth, newHeight);
	}
}
