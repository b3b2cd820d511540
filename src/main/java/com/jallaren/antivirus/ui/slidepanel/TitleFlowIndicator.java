/*
 * Draws a row of page titles with a selection triangle under the center, laid out from a
 * PanelScrollModel. Each draw computes an x position per title from the model's content width and
 * offset, grows each title's text toward the selected size as it nears the center, and stores
 * every title's bounds in Rect. IndicatorTouchListener maps a touch x to a title index through
 * indexAt, which reads those stored bounds, so hit testing follows the last draw. Titles come from
 * a TitleProvider, or fall back to "title N" when none is set.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A TitleFlowIndicator is a subclass of View, and here is a list of features :
 * 
 * 1. Titles close to the center are drawn with a larger text size, giving a
 * smooth transition while the panel scrolls.
 * 
 * 2. Indicator triangle at the bottom for selected View.
 * 
 * 3. Uses paint settings instead of bitmaps.
 * 
 * 4. Touch to change the page.
 * 
 */
public class TitleFlowIndicator extends TextView implements PanelIndicator {
	/**
	 * Both sizes are in pixels and set by initPaints; drawTitles interpolates each title's size
	 * between them by its distance from the view's center.
	 */
	float normalTextSize = 0f, selectedTextSize = 0f;

	/* distance from the center within which titles grow towards the selected size */
	private int focusRange = 300;
	/**
	 * The content width is split into this many equal slots, one title per slot.
	 */
	private final int visibleItems = 3;// current visible items number
	/* the data which attends to draw */
	PanelScrollModel dataSource;

	/**
	 * drawTitles draws every title with selectedPaint, resetting its text size per title;
	 * normalPaint is read only in measureHeight.
	 */
	private Paint normalPaint, selectedPaint, trianglePaint;

	/**
	 * Pixel values that lift the titles above the triangle; arrowSize is also the triangle's
	 * height and half its base.
	 */
	private float bottomMargin,arrowSize;
	/**
	 * Bounds of each title from the last drawTitles, in title order, including off-screen ones;
	 * null before the first draw.
	 */
	ArrayList Rect;
	private TitleProvider titleProvider = null;
	private Context context;
	public TitleFlowIndicator(Context context) {
		super(context);

		this.context = context;
		// This constructor sets both text sizes to 12 raw pixels with no dp conversion and leaves
		// bottomMargin and arrowSize at 0, so no triangle area is reserved.
		this.initPaints(Color.WHITE, 12.0F, Color.WHITE, false, 12.0F, 4.0F,0xfff2ecf6);
		this.initTouchListener();
	}

	public TitleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// bottomMargin stays 4 raw pixels, while arrowSize becomes 7dp in pixels; at density 2
		// that is (int)(14 + 0.5) = 14.
		this.bottomMargin = 4.0F;
		this.arrowSize = 7.0F;

		// Normal titles are 12dp and the centered title grows to 17dp; at density 2 that is 24 and
		// 34 pixels.
		float textSize = dpToPx(context, 12.0F);
		this.arrowSize = dpToPx(context, arrowSize);
		
		this.initPaints(Color.WHITE, textSize, Color.WHITE, false,
				 dpToPx(context, 17.0F), bottomMargin,0xfff2ecf6);
		
		this.initTouchListener();
	}

	private void initPaints(int footerColor, float footerSize,
			int titleColor, boolean FakeBoldText, float titleSize,
			float bottomMargin, int triangleColor) {
		this.normalTextSize = footerSize;
		this.selectedTextSize = titleSize;

		this.normalPaint = new Paint();
		this.normalPaint.setColor(footerColor);
		this.normalPaint.setTextSize(this.normalTextSize);
		this.normalPaint.setAntiAlias(true);

		this.selectedPaint = new Paint();
		this.selectedPaint.setColor(titleColor);
		this.selectedPaint.setTextSize(this.selectedTextSize);
		this.selectedPaint.setFakeBoldText(FakeBoldText);
		this.selectedPaint.setAntiAlias(true);

		this.trianglePaint = new Paint();
		this.trianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.trianglePaint.setColor(triangleColor);
	}

	private void drawTitles(Canvas canvas) {
		int length = this.getItemCount();
		int[] xPos = this.computeXPositions(length, visibleItems);
		int half = this.getWidth() >> 1;

		ArrayList temp = new ArrayList();
		for (int i = 0; i < length; i++) {
			int x = xPos[i];
			String text = this.getTitle(i);

			Paint paint = selectedPaint;
			float textSize = normalTextSize;
			// Example at density 2 with focusRange 300: a title 150 px from center gets 24 + (300
			// - 150) * 10 / 300 = 29 px; at the center it reaches 34, and at 300 px or more it
			// stays 24.
			int dis = Math.abs(x - half);

			if (dis < this.focusRange) {
				float delta = this.selectedTextSize - this.normalTextSize;
				textSize += (this.focusRange - dis) * delta / this.focusRange;
			}
			paint.setTextSize(textSize);

			Rect bounds = this.measureTitle(i, paint);
			this.centerRect(bounds, x);
			// The baseline sits above the triangle, the bottom margin and a 5dp gap; top stays 0,
			// so only left and right matter for hit testing.
			bounds.bottom = (int) (this.getHeight() - this.bottomMargin
					- this.arrowSize-dpToPx(context, 5));

			// Titles fully outside the view are not drawn but are still recorded, so list
			// positions keep matching title indices for indexAt.
			boolean offScreen = bounds.right < 0
					|| bounds.left > this.getWidth();
			if (!offScreen) {
				canvas.drawText(text, bounds.left, bounds.bottom, paint);
			}
			temp.add(bounds);
		}
		// The list is replaced as a whole after the loop rather than filled in place.
		this.Rect = temp;
	}

	private void centerRect(Rect rect, int x) {
		// Shift binds looser than minus, so this is half the width; an 81 px title gives offset 40
		// and spans x - 40 to x + 40.
		int offset = rect.right - rect.left >> 1;
		rect.left = x - offset;
		rect.right = x + offset;
	}

	private int[] computeXPositions(int length, int visibleItems) {
		int startItemOffset = 0, itemWidthSum = 0;
		// Casts dataSource to SlidePanelScrollbar; any other PanelScrollModel throws here, while
		// null falls to the default spacing.
		if (dataSource != null && ((SlidePanelScrollbar) dataSource).getDisplayMode() == 1) {
			// In display mode 1 the spacing and offset both lose 48dp, while the centering term
			// below still uses the full content width.
			itemWidthSum = this.getContentWidth()-dpToPx(context, 48);
			startItemOffset = this.getContentOffset()-dpToPx(context, 48);
		} else {
			itemWidthSum = this.getContentWidth();
			startItemOffset = this.getContentOffset();
		}
		
		int[] computedPos = new int[length];

		// With no data source, width and offset are 0, so every title lands at x = 0.
		int itemWidth = itemWidthSum / visibleItems;
		// The loop adds itemWidth before storing, so title 0 lands at contentWidth / 2 - offset /
		// 3. Example: width 720 and offset 0 give itemWidth 240 and positions 360, 600, 840;
		// offset 720 gives 120, 360, 600, putting title 1 at contentWidth / 2.
		int firstPos = (this.getContentWidth() >> 1) - itemWidth
				- startItemOffset / visibleItems;

		for (int i = 0; i < length; i++) {
			firstPos += itemWidth;
			computedPos[i] = firstPos;
		}

		return computedPos;
	}

	/**
	 * The rect starts at 0, 0 with the text's measured width and font height, both truncated to
	 * int; centerRect then moves it horizontally.
	 */
	private Rect measureTitle(int index, Paint paint) {
		String titleText = this.getTitle(index);
		Rect rect = new Rect();
		rect.right = (int) paint.measureText(titleText);
		rect.bottom = (int) (paint.descent() - paint.ascent());

		return rect;
	}

	/**
	 * Requires Rect to be non-null. Returns the first title whose stored bounds strictly contain
	 * x, so an x exactly on an edge or in a gap falls back to the current selected index.
	 */
	int indexAt(int x) {
		int index = 0;
		int list = this.getSelectedIndex();
		ArrayList bounds = this.Rect;
		Iterator iterator = bounds.iterator();
		while (iterator.hasNext()) {
			Rect rect = (Rect) iterator.next();
			if ((rect.left < x) && (rect.right > x)) {
				return index;
			} else {
				index++;
			}
		}
		return list;
	}
	

	private void drawArrow(Canvas canvas) {
		Path path = new Path();
		// The apex sits arrowSize above the bottom edge at the horizontal center, and the base
		// spans twice arrowSize along the bottom edge.
		path.moveTo(this.getWidth() >> 1, this.getHeight() - this.arrowSize);
		path.lineTo((this.getWidth() >> 1) + this.arrowSize, this.getHeight());
		path.lineTo((this.getWidth() >> 1) - this.arrowSize, this.getHeight());
		path.close();
		canvas.drawPath(path, this.trianglePaint);
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;

		// The width must come as an exact spec; any other mode throws during measure.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			throw new IllegalStateException(
					"slidepanel can only be used in EXACTLY mode.");
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Without an exact spec, the height is the normal text's font height plus 25 px plus
			// arrowSize and bottomMargin.
			result = (int) (this.normalPaint.descent()
					- this.normalPaint.ascent() + 25f + this.arrowSize + this.bottomMargin);
		}

		return result;
	}

	private void initTouchListener() {
		this.setOnTouchListener(new IndicatorTouchListener(this));
	}

	public int dpToPx(Context context,float dp) {
		// Adding 0.5 before the int cast rounds positive values to nearest; at density 1.5, 17dp
		// gives 25.5 + 0.5 = 26.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	public String getTitle(int index) {
		if (this.titleProvider == null) {
			// With no provider set, titles read "title 0", "title 1" and so on.
			return "title " + index;
		}
		return this.titleProvider.getTitle(index);
	}

	// implement invalidateable

	@Override
	public void requestRedraw() {
		// invalidate must run on the UI thread; the touch listener uses postInvalidate instead.
		this.invalidate();
	}

	// implement scroll listener

	@Override
	public void onItemScrolled(View scrollToView, int itemIndex) {
		// Both arguments are ignored, and any scroll triggers a full redraw.
		this.invalidate();
	}

	// implement data source

	@Override
	public void setDataSource(PanelScrollModel scrollModel) {
		this.dataSource = scrollModel;
		this.invalidate();
	}

	public void setTitleProvider(TitleProvider titleProvider) {
		this.titleProvider = titleProvider;
		this.invalidate();
	}

	/**
	 * Without a data source the indicator draws one title with index 0 selected.
	 */
	public int getContentWidth() {
		return this.dataSource == null ? 0 : this.dataSource.getContentWidth();
	}

	public int getItemCount() {
		return this.dataSource == null ? 1 : this.dataSource.getItemCount();
	}

	public int getContentOffset() {
		return this.dataSource == null ? 0 : this.dataSource.getContentOffset();
	}

	public int getSelectedIndex() {
		return this.dataSource == null ? 0 : this.dataSource.getCurrentIndex();
	}

	// view's life cycle

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Titles are drawn first and then the triangle, so the triangle paints over any text it
		// overlaps.
		this.drawTitles(canvas);
		this.drawArrow(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		this.setMeasuredDimension(this.measureWidth(widthMeasureSpec),
				this.measureHeight(heightMeasureSpec));
	}

}
