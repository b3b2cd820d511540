/*
 * Horizontal pager built on AdapterView: each adapter view is measured to this view's exact size
 * and laid out side by side, and a Scroller moves between them in steps of one full width. Only a
 * window of views is kept in loadedViews, the selected one plus up to preloadCount on each side,
 * so selectedPosition is an adapter position while currentIndex is an index into that window.
 * Touch drags and flings call scrollToPosition. When an animated scroll settles, computeScroll
 * notifies the listeners and extends or recycles the window at its edges. Dragging works only
 * while the static touchEnabled flag is set, and every instance shares that flag.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.nqmobile.antivirus20.retail.R;

import java.util.LinkedList;

public class SlidePanelScrollbar extends AdapterView<Adapter> implements
		ViewTreeObserver.OnGlobalLayoutListener, PanelScrollModel {

	private static final int HORIZONTAL_SCROLL = 0;
	private static final int VERTICAL_SCROLL = 1;
	/**
	 * Shared by all instances; init resets it to false, so constructing any scrollbar disables
	 * dragging for all of them.
	 */
	private static boolean touchEnabled = false;

	private Scroller scroller;
	private int scrollMode = HORIZONTAL_SCROLL;
	/**
	 * Views kept on each side of the selection. The constructors force at least 3, so a full
	 * window holds 2*preloadCount+1 views.
	 */
	private int preloadCount = 3;
	private float lastTouchX = 0;
	private float lastTouchY = 0;
	/**
	 * True until the first getContentOffset call. While it is true, onMeasure scrolls instantly to
	 * currentIndex and getContentOffset returns the plain page offset.
	 */
	private boolean firstLayout = true;
	private int orientation = -1;
	/**
	 * Adapter position of the page shown.
	 */
	int selectedPosition;
	/**
	 * Index of the page shown within loadedViews, which matches its child index.
	 */
	int currentIndex;
	private int previousIndex;
	/**
	 * Set by an animated scroll to a different page; computeScroll fires the page-change callbacks
	 * once that scroll lands.
	 */
	private boolean pendingCallback = false;

	private boolean dragging = false;
	/**
	 * Window of views, kept in the same order as the children.
	 */
	private LinkedList loadedViews;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int maxFlingVelocity;
	private ScrollbarDataObserver dataObserver;
	Adapter adapter;
	private OnItemScrollListener pageListener;
	private PanelCallback indexListener;
	private PanelIndicator selectionListener;
	private Invalidatable scrollListener;

	public SlidePanelScrollbar(Context context) {
		this(context, 3);
	}

	public SlidePanelScrollbar(Context context, int minPreloadCount) {
		super(context);
		this.preloadCount = Math.max(minPreloadCount, 3);
		init();
	}

	public SlidePanelScrollbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.preloadCount = Math.max(3, 3);
		init();
	}

	/**
	 * A non-null existingView is a view detached by the window shifters; it is reattached rather
	 * than added fresh. fromEnd appends the view, otherwise it is placed first.
	 */
	private View obtainView(int position, boolean fromEnd,
			View existingView) {
		View view = adapter.getView(position, existingView, this);
		return addView(view, fromEnd, existingView != null);
	}

	private View addView(View child, boolean gravity, boolean def) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// Default params fill the parent's width and wrap the height.
		if (params == null) {
			params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT, 0);
		}
		if (def) {
			attachViewToParent(child, gravity ? -1 : 0, params);
		} else {
			addViewInLayout(child, gravity ? -1 : 0, params, true);
		}
		return child;
	}

	private void scrollToPosition(int position, boolean animate,
			boolean instantly) {
		// Clamped to the children present, e.g. 5 becomes 2 when there are three children.
		position = Math.max(0, Math.min(position, getChildCount() - 1));
		// An animated scroll defers the callbacks to computeScroll, while an instant one notifies
		// here.
		if (animate) {
			if (position != currentIndex) {
				pendingCallback = true;
			}
		} else {
			notifyPageChanged();
		}
		previousIndex = currentIndex;
		int delta = position - currentIndex;
		currentIndex = position;
		// selectedPosition moves by the same step as currentIndex, keeping the adapter position
		// and the window index in step.
		selectedPosition += delta;

		// the custom settings button is only shown on the second page
		if ((SlidePanel.activity != null) && (selectedPosition == 1)) {
			SlidePanel.activity.findViewById(R.id.customsettings)
					.setVisibility(View.VISIBLE);
		} else if (SlidePanel.activity != null) {
			SlidePanel.activity.findViewById(R.id.customsettings)
					.setVisibility(View.GONE);
		}

		// Each page is one view width wide, and the duration in ms is twice the distance, e.g. 480
		// px to the next page takes 960 ms.
		int x = 0 + getWidth();
		int dx = position * x - getScrollX();
		int duration = animate ? Math.abs(dx) << 1 : 0;
		this.scroller.startScroll(getScrollX(), 0, dx, 0, duration);
		// With instantly set, the view is invalidated directly; otherwise the invalidate is
		// posted.
		if (instantly)
			invalidate();
		else
			postInvalidate();
	}

	/** The scroll mode: 0 horizontal, 1 vertical. */
	public int getDisplayMode() {
		return scrollMode;
	}

	public static void setTouchEnabled(boolean touchEnabled) {
		SlidePanelScrollbar.touchEnabled = touchEnabled;
	}

	/**
	 * forceIntercept is the return value for events this method does not claim: false from
	 * onInterceptTouchEvent and true from onTouchEvent. With no pages it returns false.
	 */
	private boolean handleTouch(MotionEvent ev, boolean forceIntercept) {
		if (getChildCount() == 0) {
			return false;
		}
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(ev);
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a running scroll stops it and counts as a drag at once.
			if (!this.scroller.isFinished()) {
				this.scroller.abortAnimation();
				this.dragging = true;
			}
			this.lastTouchX = x;
			this.lastTouchY = y;
			return forceIntercept;
		case MotionEvent.ACTION_MOVE:
			// lastTouchX and lastTouchY move only while dragging, so before a drag starts these
			// are distances from the down point. A drag starts once horizontal travel exceeds
			// touchSlop and also exceeds vertical travel.
			int deltaX = (int) Math.abs(x - this.lastTouchX);
			int deltaY = (int) Math.abs(y - this.lastTouchY);
			this.dragging = (this.dragging) || (deltaX > this.touchSlop)
					&& (deltaX > deltaY);
			if (this.dragging) {
				// Positive when the finger moves left, which scrolls toward later pages. Scrolling
				// left stops at 0, and scrolling right stops when the last child's right edge
				// reaches this view's right edge.
				deltaX = (int) (this.lastTouchX - x);
				this.lastTouchX = x;
				this.lastTouchY = y;
				int scrollX = getScrollX();
				if (deltaX < 0) {
					if (scrollX > 0) {

						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					final int availableToScroll = getChildAt(
							getChildCount() - 1).getRight()
							- scrollX - getWidth();
					if (availableToScroll > 0) {

						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
				return true;
			}
			return forceIntercept;
		case MotionEvent.ACTION_UP:
			if (this.dragging) {
				VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity is in px/s, capped at the system maximum. Above 1000 (finger moving
				// right) goes back a page, below -1000 goes forward, and anything slower snaps to
				// the nearest page. The tracker is freed only after a drag.
				velocityTracker.computeCurrentVelocity(1000,
						this.maxFlingVelocity);
				int initialVelocity = (int) velocityTracker.getXVelocity();
				if ((initialVelocity > 1000) && (this.currentIndex > 0)) {
					scrollToPosition(this.currentIndex - 1, true, true);
				} else if ((initialVelocity < -1000)
						&& (this.currentIndex < getChildCount() - 1)) {
					scrollToPosition(this.currentIndex + 1, true, true);
				} else {
					snapToNearest();
				}
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				this.dragging = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			this.dragging = false;
			snapToNearest();
			break;
		}
		return forceIntercept;
	}

	/**
	 * Rebuilds the whole window around position: the position is clamped into the adapter range,
	 * all children are cleared and that view is added, then previous views are prepended and next
	 * views appended, up to preloadCount on each side. For position 1 of three items this yields
	 * items 0, 1, 2 with currentIndex 1. It ends with an instant scroll, which notifies the
	 * listeners.
	 */
	final void resetToPosition(int position) {
		if (position < 0) {
			position = 0;
		}
		position = Math.min(position, this.adapter.getCount() - 1);

		this.selectedPosition = position;

		this.loadedViews.clear();
		removeAllViewsInLayout();
		View view = obtainView(position, true, null);
		this.loadedViews.addLast(view);
		int i = 0;
		while (i < this.preloadCount) {
			i++;
			int prev = position - i;
			int next = position + i;
			if (prev >= 0) {
				View tail = obtainView(prev, false, null);
				this.loadedViews.addFirst(tail);
			}
			if (next < this.adapter.getCount()) {
				View tail = obtainView(next, true, null);
				this.loadedViews.addLast(tail);
			}
		}
		this.currentIndex = this.loadedViews.indexOf(view);
		requestLayout();
		scrollToPosition(this.currentIndex, false, true);
	}

	private void init() {
		touchEnabled = false;
		loadedViews = new LinkedList();
		scroller = new Scroller(this.getContext());
		ViewConfiguration configuration = ViewConfiguration
				.get(this.getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		scrollMode = HORIZONTAL_SCROLL;
	}

	private void snapToNearest() {
		// Rounds the scroll offset to the closest page: with width 480, scrollX 700 gives
		// (700+240)/480 = 1 and scrollX 730 gives 2.
		int x = 0 + getWidth();
		int position = (getScrollX() + (x >> 1)) / x;
		scrollToPosition(position, true, true);
	}

	/**
	 * Runs when the scroll has settled on the first loaded view while earlier items exist. It adds
	 * up to preloadCount views in front, raises currentIndex by that count, and reuses the last
	 * view as a convert view once the window exceeds 2*preloadCount. The instant scroll afterwards
	 * keeps the same page on screen at its new index.
	 */
	private void loadPreviousViews() {
		if (this.currentIndex == 0 && this.selectedPosition > 0) {
			int toAdd = Math.min(this.preloadCount, this.selectedPosition);
			this.currentIndex += toAdd;
			View headView = null;
			int removedHeadCount = 0;
			while (toAdd != 0) {
				toAdd--;
				removedHeadCount++;
				View tail;
				if (this.loadedViews.size() > preloadCount << 1) {
					tail = (View) loadedViews.removeLast();
					detachViewFromParent(tail);
					headView = tail;
				}
				tail = obtainView(selectedPosition - removedHeadCount, false,
						headView);
				this.loadedViews.addFirst(tail);
			}
			requestLayout();
			scrollToPosition(this.currentIndex, false, true);
		}
	}

	private void loadNextViews() {
		// Mirror of loadPreviousViews. It triggers at window index 2*preloadCount (the seventh
		// view when preloadCount is 3) if later items exist, appending up to preloadCount views
		// and recycling views from the front.
		if ((this.currentIndex == (preloadCount << 1))
				&& (this.selectedPosition < getItemCount() - 1)) {
			int toAdd = Math.min(this.preloadCount, getItemCount()
					- this.selectedPosition - 1);
			this.currentIndex -= toAdd;
			View headView = null;
			int removedTailCount = 0;
			while (toAdd != 0) {
				toAdd--;
				removedTailCount++;
				View tail;
				if (this.loadedViews.size() > preloadCount << 1) {
					tail = (View) loadedViews.removeFirst();
					detachViewFromParent(tail);
					headView = tail;
				}
				tail = obtainView(selectedPosition + removedTailCount, true,
						headView);
				this.loadedViews.addLast(tail);
			}
			requestLayout();
			scrollToPosition(this.currentIndex, false, true);
		}
	}

	/**
	 * The indicator and the page listener get the shown view and its adapter position;
	 * indexListener gets the new and previous window indexes.
	 */
	private void notifyPageChanged() {
		if (selectionListener != null) {
			selectionListener.onItemScrolled((View) loadedViews.get(currentIndex), selectedPosition);
		}
		if (pageListener != null) {
			pageListener.onItemScrolled((View) loadedViews.get(currentIndex), selectedPosition);
		}
		if (indexListener != null) {
			indexListener.onScrolled(currentIndex, previousIndex);
		}
	}

	@Override
	public int getItemCount() {
		// One when no adapter is set.
		return adapter == null ? 1 : adapter.getCount();
	}

	@Override
	public void setSelectedIndex(int index) {
		// Converts an adapter position into a window index: with selectedPosition 0 and
		// currentIndex 0, index 1 maps to window index 1. The scroll is animated.
		scrollToPosition(index - selectedPosition + currentIndex, true, true);
	}

	public void attachAdapter(Adapter adapter, int initialPosition) {
		// The old adapter's observer is removed before a new one is registered, and the window is
		// rebuilt only when the new adapter has items.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(this.dataObserver);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.dataObserver = new ScrollbarDataObserver(this);
			this.adapter.registerDataSetObserver(this.dataObserver);
		}
		if (this.adapter != null && this.adapter.getCount() != 0) {
			setSelection(initialPosition);
		}
	}

	public void setSelectionListener(PanelIndicator selectionListener) {
		this.selectionListener = selectionListener;
		// The indicator also receives this view as its data source.
		selectionListener.setDataSource(this);
	}

	public void setIndexListener(PanelCallback indexListener) {
		this.indexListener = indexListener;
	}

	@Override
	public int getContentWidth() {
		return getWidth();
	}

	@Override
	public int getContentOffset() {
		// The first call clears firstLayout, which also stops onMeasure from repositioning.
		if (firstLayout) {
			firstLayout = false;
			return getWidth() * this.selectedPosition;
		}
		int contentOffset = 0;
		switch (scrollMode) {
		case HORIZONTAL_SCROLL:
			// Offset across all adapter items, not just the window: width 480, selectedPosition 5,
			// currentIndex 2 and scrollX 960 give 960 + 480*3 = 2400, which is page 5.
			contentOffset = getScrollX() + getWidth()
					* (selectedPosition - currentIndex) - currentIndex * 0;
			break;
		case VERTICAL_SCROLL:
			contentOffset = getWidth() * selectedPosition;
			break;
		default:
			contentOffset = getWidth() * selectedPosition;
		}
		return contentOffset;
	}

	public void computeScroll() {
		// While the scroller runs, each frame applies its position and asks for another frame.
		// Once it finishes, deferred callbacks fire if the scroller reached its target, and then
		// the window is extended at whichever edge the page sits on.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else {
			if (pendingCallback && scroller.getFinalX() == scroller.getCurrX()) {
				notifyPageChanged();
				pendingCallback = false;
			}
			loadPreviousViews();
			loadNextViews();
		}
	}

	@Override
	public int getCurrentIndex() {
		return selectedPosition;
	}

	public int getCurrentIndex2() {
		return currentIndex;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	public View getSelectedView() {
		// Null when the window index is past the loaded views.
		return currentIndex < loadedViews.size() ? (View) loadedViews
				.get(currentIndex) : null;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// On an orientation change it waits for the next layout; onGlobalLayout then unregisters
		// itself and realigns to the current page at the new width without animation.
		if (newConfig.orientation != orientation) {
			orientation = newConfig.orientation;
			getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}

	public void onGlobalLayout() {
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		scrollToPosition(currentIndex, false, true);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepts only once a drag is recognised. Both touch handlers ignore events while
		// touchEnabled is false.
		return touchEnabled ? handleTouch(ev, false) : false;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int gap = 0;
		int start = 0;
		// Places visible children left to right with no gap; GONE children (8) take no space.
		for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
			if (getChildAt(i).getVisibility() == 8) {
				continue;
			}
			int childWidth = getChildAt(i).getMeasuredWidth();
			getChildAt(i).layout(start, 0, start + childWidth,
					getChildAt(i).getMeasuredHeight());
			start += childWidth + gap;
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Outside the layout editor both dimensions must be EXACTLY. Each child is then measured
		// with the same specs, so every page is as wide as this view.
		if ((!isInEditMode())
				&& ((MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) || ((MeasureSpec
						.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) && (!isInEditMode())))) {
			throw new IllegalStateException(
					"slidepanel can only be used in EXACTLY mode.");
		}
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			childView.measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Before the first content offset read, this jumps instantly to currentIndex; e.g. width
		// 480 and currentIndex 1 start at x 480.
		if (firstLayout) {
			int childWidth = MeasureSpec.getSize(widthMeasureSpec) + 0;
			this.scroller.startScroll(0, 0, childWidth * currentIndex, 0, 0);
		}
	}

	protected void onScrollChanged(int l, int t, int olfL, int oldT) {
		super.onScrollChanged(l, t, olfL, oldT);
		// Each scroll step redraws the indicators and lets the host activity move its background.
		if (selectionListener != null) {
			selectionListener.requestRedraw();
		}
		if (scrollListener != null) {
			scrollListener.requestRedraw();
		}
		if (this.indexListener != null) {
			this.indexListener.onReset();
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		return touchEnabled ? handleTouch(ev, true) : false;
	}

	public void setAdapter(Adapter adapter) {
		attachAdapter(adapter, 0);
	}

	public void setSelection(int position) {
		// Any running scroll is stopped before the window is rebuilt.
		this.scroller.forceFinished(true);
		if (adapter != null)
			resetToPosition(position);
	}
}
