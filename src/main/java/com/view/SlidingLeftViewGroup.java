/*
 * Scrolls its own content horizontally rather than moving children: onMeasure gives the first
 * child the full row width, onLayout places every child side by side, and dragging sets scrollX
 * between 0 and the summed width of the trailing children. Touches pass through until a horizontal
 * move exceeds the touch slop; onInterceptTouchEvent then takes the gesture and onTouchEvent
 * tracks it. On release the row settles open or closed through the Scroller, which computeScroll
 * steps frame by frame.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row that slides left to show its buttons: the first child fills the row, the other
 * children stand to its right and come into view when the row is dragged left. The listener
 * hears when a drag starts, when the row stays open and when it goes back.
 */
public class SlidingLeftViewGroup extends ViewGroup {

	public interface OnSlideListener {
		void onSlideToLeft(SlidingLeftViewGroup item);

		void onSlideBack();

		void onSlidingStart(SlidingLeftViewGroup item);
	}

	private final Scroller scroller;
	private final int touchSlop;
	private OnSlideListener listener;
	/**
	 * downX is where the touch began, for the slop test; lastX is the previous event's x, for the
	 * per-move scroll step.
	 */
	private float downX;
	private float lastX;
	/**
	 * Becomes true once a move passes the slop, and is what onInterceptTouchEvent returns to steal
	 * the gesture from the children.
	 */
	private boolean dragging;

	public SlidingLeftViewGroup(Context context) {
		this(context, null);
	}

	public SlidingLeftViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSlidingListener(OnSlideListener listener) {
		this.listener = listener;
	}

	/** Closes the row, scrolling (animate) or at once. */
	public void MoveBack(boolean animate) {
		if (animate) {
			// Animates from the current scrollX back to 0; computeScroll applies the steps after
			// invalidate.
			scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
			invalidate();
		} else {
			scroller.abortAnimation();
			scrollTo(0, 0);
		}
		// The listener hears onSlideBack even when the row was already closed.
		if (listener != null) {
			listener.onSlideBack();
		}
	}

	/**
	 * How far the row can open: the summed measured widths of every child after the first, 0 when
	 * there is only one.
	 */
	private int menuWidth() {
		int w = 0;
		for (int i = 1; i < getChildCount(); i++) {
			w += getChildAt(i).getMeasuredWidth();
		}
		return w;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The first child is measured exactly as wide as the row, so the other children are
			// laid out past the right edge.
			int childWidth = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width);
			child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), b - t);
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			if (listener != null) {
				listener.onSlidingStart(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				// Keeps the parent list from scrolling vertically while the row is being dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Example: scrollX 0, lastX 300, finger now at 260 gives x = 40; the clamp keeps it
			// within 0..menuWidth.
			int x = getScrollX() + (int) (lastX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// With a menu 200 wide, a release at scrollX 120 opens the row fully and at 80 slides
			// it back.
			if (getScrollX() > menuWidth() / 2) {
				scroller.startScroll(getScrollX(), 0, menuWidth() - getScrollX(), 0);
				invalidate();
				if (listener != null) {
					listener.onSlideToLeft(this);
				}
			} else {
				MoveBack(true);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
