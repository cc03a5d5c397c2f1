package com.custom.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.MotionEvent;

public class Custom_ProgressDialog extends ProgressDialog{

	/**
	 * Holds only the last dialog made by show_2 while its window is attached, so the next call can
	 * dismiss it before replacing it.
	 */
	private static Custom_ProgressDialog instance;
	
	/**
	 * Hides ProgressDialog.show with the same signature, so calls through this class follow the
	 * single-dialog rule of show_2.
	 */
	public static ProgressDialog show(Context context, CharSequence title,CharSequence message, boolean indeterminate,boolean cancelable) {
		return show_2(context, title, message, indeterminate, cancelable);
	}
	
	public Custom_ProgressDialog(Context context) {
		super(context);
	}
	// Swallows all touch events so the dialog cannot be dismissed by touching it
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	// Forgets this dialog once its window is gone, whether dismissed or removed with its activity
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if( instance == this )
			instance = null;
	}
	// Dismisses any previously shown dialog before showing a new one
	public static Custom_ProgressDialog show_2(Context context, CharSequence title,CharSequence message, boolean indeterminate,boolean cancelable) {
		if( instance != null && instance.isShowing() )
			instance.dismiss();
		instance = new Custom_ProgressDialog(context);
		if( message != null )
			instance.setMessage(message);
		if( title != null )
			instance.setTitle(title);
		instance.setCancelable(cancelable);
		instance.setIndeterminate(indeterminate);
		instance.show();
		return instance;
	}
}
