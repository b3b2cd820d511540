/*
 * Draws a ten-point line chart of daily mobile traffic into an offscreen bitmap, which onDraw then
 * copies to the screen. onLayout takes the laid-out height, sets gridUnit to a seventh of it and
 * calls redrawChart. redrawChart reads ten day totals from the TrafficStatsDb passed to
 * setTrafficData, draws the grid, date labels, line, point markers and size notes, and records one
 * rectangle per point. setTrafficData must be called before the first layout with a nonzero
 * height, because redrawChart reads the database. Every touch that ends with ACTION_UP opens the
 * daily rank screen, and release frees the bitmaps.
 */
package com.jallaren.antivirus.ui;

import android.widget.HorizontalScrollView;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jallaren.antivirus.trafficmonitor.DayTotalStats;
import com.jallaren.antivirus.trafficmonitor.TrafficStatsDb;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TrafficView extends TrafficFactory {

	/**
	 * onDraw paints displayBitmap, while offscreenBitmap is the one being built; at the end of
	 * redrawChart both refer to the same bitmap.
	 */
	private Bitmap displayBitmap = null;
	private Bitmap offscreenBitmap = null;
	Paint bitmapPaint = null;
	Canvas chartCanvas = null;
	int marginX = 0;
	TrafficStatsDb trafficData = null;
	int selection = -1;
	/**
	 * Once any point exists, this holds one rectangle per point in point order: a note's bounds
	 * for a positive day and an empty rectangle for a zero day. It stays empty when every total is
	 * zero.
	 */
	ArrayList noteRects = new ArrayList(10);
	double[] dailyTraffic = null;

	public TrafficView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimensions();
	}

	/**
	 * Finds the largest value with a linear scan. values must have at least one element, because
	 * values[0] is read first; for example, {3, 7, 5} returns 7.
	 */
	private double findMax(double[] values) {
		double mx = values[0];
		int i = 0;
		while (i <= values.length - 1) {
			if (mx > values[i]) {
				i++;
			} else {
				mx = values[i];
				i++;
			}
		}
		return mx;
	}

	/**
	 * Places each value one column apart, starting at x = 0. Values are scaled so the maximum sits
	 * at y = gridUnit and zero sits at gridUnit * 5, the baseline. For example, with gridUnit 30
	 * and a maximum of 1200, space is 120 and zoom is 10, so 600 lands at y = 30 + 120 - 60 = 90.
	 * When every value is zero, zoom is zero and the list comes back empty, which redrawChart
	 * treats as no traffic.
	 */
	private List computePoints(double[] values, Canvas canvas) {
		List points = new ArrayList();
		double position = 0 - columnWidth;
		int space = gridUnit * 4;
		double zoom = findMax(values) / space;
		if (zoom != 0) {
			int index = 0;
			int count = values.length;
			while (index < count) {
				double value = values[index];
				position += columnWidth;
				points.add(new Point((int) position,
						(int) (gridUnit + space - value / zoom)));
				index++;
			}
		}
		return points;
	}

	public void setTrafficData(TrafficStatsDb aDb) {
		trafficData = aDb;
	}

	@SuppressWarnings({ "unused", "unchecked" })
	protected double[] loadDailyTraffic() {
		double[] trafficdata = new double[10];
		List trafficStat = trafficData.queryDayTotalStatsRange(null, 10);

		for (int i = 0; i < trafficdata.length; i++) {
			trafficdata[i] = 0;
			if (i < trafficStat.size()) {
				trafficdata[i] = ((DayTotalStats) trafficStat.get(i)).downlinkMobileSize
						+ ((DayTotalStats) trafficStat.get(i)).uplinkMobileSize;
			}
		}
		return trafficdata;
	}

	/**
	 * Drops the references and recycles the bitmaps; after a redraw both fields point to the same
	 * bitmap, and a second recycle of a recycled bitmap does nothing. Once this has run, the view
	 * must not be laid out again, because redrawChart calls noteRects.clear().
	 */
	public void release() {
		noteRects = null;
		chartCanvas = null;
		bitmapPaint = null;
		noteRects = null;
		trafficData = null;
		if (displayBitmap != null) {
			displayBitmap.recycle();
			displayBitmap = null;
		}
		if (offscreenBitmap != null) {
			offscreenBitmap.recycle();
			offscreenBitmap = null;
		}
	}

	/** The scroll view around the chart, which NetTrafficActivity scrolls to today's end. */
	HorizontalScrollView scrollView;

	public void setScrollView(HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void redrawChart() {
		// Before the first layout that gives a height, nothing is drawn, since a bitmap with zero
		// height cannot be created.
		if (chartHeight == 0) {
			return;
		}
		if (offscreenBitmap != null) {
			offscreenBitmap.recycle();
		}
		// The bitmap is 60 pixels wider than the chart, leaving the 30-pixel margin on each side
		// that measureWidth also allows for.
		offscreenBitmap = Bitmap.createBitmap(chartWidth + 60, chartHeight,
				Bitmap.Config.ARGB_4444);
		chartCanvas = new Canvas();
		chartCanvas.setBitmap(offscreenBitmap);
		bitmapPaint = new Paint();
		marginX = 30;
		// After this translation, all later drawing coordinates are relative to the chart: x = 0
		// is 30 pixels in and y = 0 is one grid unit down.
		chartCanvas.translate(marginX, gridUnit);
		dailyTraffic = loadDailyTraffic();
		noteRects.clear();
		// offset, five grid units, is the zero-traffic baseline and the bottom of the grid box;
		// the date labels hang below it.
		int offset = gridUnit * 5;
		RectF rect = new RectF(0, 0, (float) chartWidth, (float) offset);
		Paint linePaint1 = createPaint(Color.GRAY, Paint.Style.STROKE, 0, 10);
		Paint linePaint2 = createPaint(Color.LTGRAY, Paint.Style.FILL, 15, 0);
		Paint linePaint3 = createPaint(Color.parseColor("#99CC00"),
				Paint.Style.STROKE, 5, 0);
		Paint linePaint4 = createPaint(Color.parseColor("#99CC00"),
				Paint.Style.STROKE, 2, 0);
		linePaint2.setStrokeJoin(Paint.Join.ROUND);
		linePaint2.setStrokeCap(Paint.Cap.ROUND);
		chartCanvas.drawRect(rect, linePaint1);
		// Four horizontal lines split the box into five rows, and ten vertical lines split it into
		// eleven columns.
		for (int i = 1; i < 5; i++) {
			chartCanvas.drawLine(1, gridUnit * i, chartWidth, gridUnit * i,
					linePaint1);
		}
		for (int i = 1; i <= 10; i++) {
			chartCanvas.drawLine(columnWidth * i, 0, columnWidth * i, offset,
					linePaint1);
		}
		Calendar calendar = new GregorianCalendar();
		// Each pass steps back one day, starting from yesterday. Yesterday lands at column 7 and
		// the ninth day back at column -1, left of the chart origin.
		for (int i = 7; i >= -1; i--) {
			calendar.add(Calendar.DATE, -1);
			String str = new SimpleDateFormat("M.dd").format(calendar.getTime());
			chartCanvas.drawText(str, labelOffsetX + columnWidth * i, labelOffsetY
					+ offset, labelPaint);
		}
		Calendar fCalendar = new GregorianCalendar();
		// The next two days are labelled at columns 9 and 10, and the today string at column 8,
		// between yesterday and tomorrow.
		for (int i = 0; i < 2; i++) {
			fCalendar.add(Calendar.DATE, 1);
			String str = new SimpleDateFormat("M.dd").format(fCalendar
					.getTime());
			chartCanvas.drawText(str, labelOffsetX + columnWidth * (9 + i),
					labelOffsetY + offset, labelPaint);
		}
		String today = getResources().getString(R.string.meter_traffic_today);
		chartCanvas.drawText(today, labelOffsetX + columnWidth * 8, labelOffsetY
				+ offset, labelPaint);
		List pointsList = computePoints(dailyTraffic, chartCanvas);
		Bitmap pointBitmap = BitmapFactory.decodeStream(getResources()
				.openRawResource(R.drawable.traffic_point));
		Bitmap noteBitmap = BitmapFactory.decodeStream(getResources()
				.openRawResource(R.drawable.traffic_note));
		// With no points, every total was zero, so a flat line of nine segments is drawn along the
		// baseline. Ten markers are placed at x = 0 through 9 * columnWidth, each shifted by the
		// point offsets.
		if (pointsList.size() == 0) {
			for (int i = 0; i < 9; i++) {
				// Screens taller than 480 pixels use the 5-pixel stroke; shorter ones use the
				// 2-pixel stroke.
				if(screenHeight > 480){
					chartCanvas.drawLine(columnWidth * i, offset, columnWidth
							* (i + 1), offset, linePaint3);
				}else{
					chartCanvas.drawLine(columnWidth * i, offset, columnWidth
							* (i + 1), offset, linePaint4);
				}
					
			}
			for (int i = 0; i <= 9; i++) {
				if(screenHeight > 480){
					chartCanvas.drawBitmap(pointBitmap, columnWidth * i
							- pointOffsetX, offset - pointOffsetY, linePaint2);
				}else{
					chartCanvas.drawBitmap(pointBitmap, columnWidth * i
							- pointOffsetX, offset - pointOffsetY, linePaint2);
				}
			}
		} else {
			// Segments join consecutive points, so ten points give nine segments, ending at column
			// 9.
			for (int j = 0; j < pointsList.size() - 1; j++) {
				if(screenHeight > 480){
					chartCanvas.drawLine(((Point) pointsList.get(j)).x,
							((Point) pointsList.get(j)).y,
							((Point) pointsList.get(j + 1)).x,
							((Point) pointsList.get(j + 1)).y, linePaint3);
				}else{
					chartCanvas.drawLine(((Point) pointsList.get(j)).x,
							((Point) pointsList.get(j)).y,
							((Point) pointsList.get(j + 1)).x,
							((Point) pointsList.get(j + 1)).y, linePaint4);
				}
			}
			// Each total is formatted once and measured, so its label can be centred over its
			// point.
			float[] labelWidths = new float[dailyTraffic.length];
			String[] labelText = new String[dailyTraffic.length];
			for (int i = 0; i < dailyTraffic.length; i++) {
				float width = labelPaint
						.measureText(FileSizeFormatter.formatSize((long) dailyTraffic[i]));
				String str = FileSizeFormatter.formatSize((long) dailyTraffic[i]);
				labelWidths[i] = width;
				labelText[i] = str;
			}
			for (int j = 0; j < dailyTraffic.length; j++) {

				// Only positive days get a note bubble and a size label above the point. The
				// offsets depend on screen height: above 480 the note sits 30 left and 48 up with
				// text 25 up, exactly 320 uses 17 and 26 with text 13 up, and any other height
				// uses 22 and 30 with text 16 up.
				if (dailyTraffic[j] > 0) {
					if(screenHeight > 480){
						chartCanvas.drawBitmap(pointBitmap, ((Point) pointsList
								.get(j)).x - pointOffsetX, ((Point) pointsList
								.get(j)).y - pointOffsetY, labelPaint);
						chartCanvas.drawBitmap(noteBitmap, ((Point) pointsList
								.get(j)).x - 30, ((Point) pointsList.get(j)).y
								- 48, null);
						// The rectangle matches the drawn note's bounds in the translated chart
						// coordinates, not in view coordinates.
						Rect dst1 = new Rect(((Point) pointsList.get(j)).x - 30,
								((Point) pointsList.get(j)).y - 48,
								((Point) pointsList.get(j)).x - 30
										+ noteBitmap.getWidth(),
								((Point) pointsList.get(j)).y - 48
										+ noteBitmap.getHeight());
						noteRects.add(dst1);
						chartCanvas.drawText(labelText[j],
								((Point) pointsList.get(j)).x - labelWidths[j]
										/ 2 + 2, ((Point) pointsList.get(j)).y
										- 25, labelPaint);
					}else if(screenHeight == 320){
						chartCanvas.drawBitmap(pointBitmap, ((Point) pointsList
								.get(j)).x - pointOffsetX, ((Point) pointsList
								.get(j)).y - pointOffsetY, labelPaint);
						chartCanvas.drawBitmap(noteBitmap, ((Point) pointsList
								.get(j)).x - 17, ((Point) pointsList.get(j)).y
								- 26, labelPaint);
						Rect dst1 = new Rect(((Point) pointsList.get(j)).x - 17,
								((Point) pointsList.get(j)).y - 26,
								((Point) pointsList.get(j)).x - 17
										+ noteBitmap.getWidth(),
								((Point) pointsList.get(j)).y - 26
										+ noteBitmap.getHeight());
						noteRects.add(dst1);
						chartCanvas.drawText(labelText[j],
								((Point) pointsList.get(j)).x - labelWidths[j]
										/ 2, ((Point) pointsList.get(j)).y
										- 13, labelPaint);
					}else{
						chartCanvas.drawBitmap(pointBitmap, ((Point) pointsList
								.get(j)).x - pointOffsetX, ((Point) pointsList
								.get(j)).y - pointOffsetY, labelPaint);
						chartCanvas.drawBitmap(noteBitmap, ((Point) pointsList
								.get(j)).x - 22, ((Point) pointsList.get(j)).y
								- 30, labelPaint);
						chartCanvas.drawText(labelText[j], ((Point) pointsList
								.get(j)).x - labelWidths[j] / 2,
								((Point) pointsList.get(j)).y - 16, labelPaint);
						Rect dst1 = new Rect(((Point) pointsList.get(j)).x - 22,
								((Point) pointsList.get(j)).y - 30,
								((Point) pointsList.get(j)).x - 22
										+ noteBitmap.getWidth(),
								((Point) pointsList.get(j)).y - 30
										+ noteBitmap.getHeight());
						noteRects.add(dst1);
					}
				} else {
					if(screenHeight > 480){
						chartCanvas.drawBitmap(pointBitmap, ((Point) pointsList
								.get(j)).x - pointOffsetX, ((Point) pointsList
								.get(j)).y - pointOffsetY, labelPaint);
					}else{
						chartCanvas.drawBitmap(pointBitmap, ((Point) pointsList
								.get(j)).x - pointOffsetX, ((Point) pointsList
								.get(j)).y - pointOffsetY, labelPaint);
					}
					
					// A zero day still adds an empty rectangle, so noteRects entry j stays matched
					// with point j.
					Rect dst1 = new Rect(0, 0, 0, 0);
					noteRects.add(dst1);
				}
			}
		}
		// Publishing the finished bitmap and invalidating makes onDraw show the new chart.
		displayBitmap = offscreenBitmap;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until the first redraw there is no bitmap, so only what super.onDraw draws appears.
		if (displayBitmap != null) {
			canvas.drawBitmap(displayBitmap, 0, 0, bitmapPaint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The laid-out height replaces the measured chartHeight, and gridUnit becomes a seventh of
		// it, for example 210 / 7 = 30. The grid then ends at 30 + 150 = 180 pixels, and labels at
		// 180 + 27 = 207 still fit inside 210. The chart is rebuilt on every layout pass.
		this.chartHeight = getHeight();
		gridUnit = chartHeight / 7;
		redrawChart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps the whole gesture here, and only the final
		// ACTION_UP opens the daily rank screen.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Context context = getContext();
	        Intent intent = RankDailyActivity.createIntent(context);
	        context.startActivity(intent);
		}
		return true;
	}

}
