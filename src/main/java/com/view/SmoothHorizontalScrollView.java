/*
 * LinearLayout that tells a listener when a touch gesture ends and keeps a flag for whether a
 * touch is in progress; all other touch and scroll handling is left to the base class.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SmoothHorizontalScrollView extends LinearLayout {

	OnSmoothHorizontalScrollViewListener onSmoothHorizontalScrollViewListener;
	/**
	 * Set by every non-UP action and cleared only on UP while a listener is set, so it stays true
	 * when no listener is attached.
	 */
	private boolean isPressed = false;

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmoothHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_UP:
			if(null != onSmoothHorizontalScrollViewListener){
				onSmoothHorizontalScrollViewListener.onActionUp();
				isPressed = false;
			}
			break;
		default:
			isPressed = true;
			break;
		}
		// The base result decides whether the gesture is consumed; Android sends the later moves
		// and the UP only if DOWN was consumed.
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public interface OnSmoothHorizontalScrollViewListener {
		public abstract void onActionUp();
		public abstract void onStopScrolled();
	}

	public void setOnSmoothHorizontalScrollViewListener(OnSmoothHorizontalScrollViewListener onSmoothHorizontalScrollViewListener) {
		this.onSmoothHorizontalScrollViewListener = onSmoothHorizontalScrollViewListener;
	}
}
