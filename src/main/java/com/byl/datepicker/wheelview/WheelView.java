package com.byl.datepicker.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.byl.datepicker.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items (index 0 .. count-1) over the platform NumberPicker. Scrolling listeners hear
 * "started" when the user begins to turn it and "finished" when it comes to rest; a one-step
 * change by a tap counts as both. setCurrentItem, as a program's call, tells no listener.
 */
public class WheelView extends NumberPicker {
	private WheelViewAdapter adapter;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean cyclic;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int state) {
				int old = scrollState;
				scrollState = state;
				if (old == SCROLL_STATE_IDLE && state != SCROLL_STATE_IDLE) {
					notifyStarted();
				} else if (old != SCROLL_STATE_IDLE && state == SCROLL_STATE_IDLE) {
					notifyFinished();
				}
			}
		});
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					notifyStarted();
					notifyFinished();
				}
			}
		});
	}

	/** Shows the adapter's items; the current item stays where it was, within the new range. */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		int count = Math.max(viewAdapter.getItemsCount(), 1);
		String[] texts = new String[count];
		for (int i = 0; i < count; i++) {
			texts[i] = i < viewAdapter.getItemsCount() ? viewAdapter
					.getItemText(i).toString() : "";
		}
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(count - 1);
		setDisplayedValues(texts);
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		setWrapSelectorWheel(isCyclic);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** The platform picker always shows three rows; the number asked for is not used. */
	public void setVisibleItems(int count) {
	}

	/**
	 * Selects the item. Out of range, a cyclic wheel wraps the index round and another wheel
	 * keeps its item.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		setValue(index);
	}

	public int getCurrentItem() {
		return getValue();
	}

	private void notifyStarted() {
		for (OnWheelScrollListener l : scrollingListeners) {
			l.onScrollingStarted(this);
		}
	}

	private void notifyFinished() {
		for (OnWheelScrollListener l : scrollingListeners) {
			l.onScrollingFinished(this);
		}
	}
}
