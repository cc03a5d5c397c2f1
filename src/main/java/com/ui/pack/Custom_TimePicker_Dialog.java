/*
 * bulider() makes the bottom sheet from view_date_picker with ok and cancel rows, and show()
 * inflates the two wheels into its content area, starting them on the hour and minute given to the
 * constructor. Both rows dismiss the sheet and then call the static listener, which must be set
 * through SetDialogListener before the tap. getHour() and getMin() read the wheels once show() has
 * built them.
 */
package com.ui.pack;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.briviren.ismsx.R;

/**
 * Bottom-left sheet with an hour wheel (00-23) and a minute wheel (00-59), opened on the given
 * time. getHour()/getMin() give what the wheels show. Call bulider() before show(). Like the
 * date picker, the listener is static and cleared after ok or cancel fires.
 */
public class Custom_TimePicker_Dialog {
	/**
	 * Shared by all instances; because it is nulled after one callback, each new dialog needs
	 * SetDialogListener called again.
	 */
	private static TimePickerOkCancelDialogListener dialogListener;
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private Display display;
	private WheelView hour;
	private WheelView min;
	/**
	 * Starting values, and what the getters return before show() creates the wheels.
	 */
	private int mHour;
	private int mMin;

	public Custom_TimePicker_Dialog(Context context, int hour, int min) {
		this.context = context;
		mHour = hour;
		mMin = min;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public Custom_TimePicker_Dialog bulider() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_date_picker, null);
		// A minimum width equal to the display width makes the sheet span the screen.
		view.setMinimumWidth(display.getWidth());
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (dialogListener != null) {
					dialogListener.cancel();
					dialogListener = null;
				}
			}
		});
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheels keep their values after dismiss(), so getHour() and getMin() still
				// give the chosen time inside the callback.
				dialog.dismiss();
				if (dialogListener != null) {
					dialogListener.ok();
					dialogListener = null;
				}
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// Left and bottom gravity with zero offsets pins the sheet to the bottom-left corner.
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialog.getWindow().setAttributes(lp);
		return this;
	}

	public void show() {
		View picker = LayoutInflater.from(context).inflate(
				R.layout.wheel_time_picker, null);
		hour = (WheelView) picker.findViewById(R.id.hour);
		// The adapter starts at 0, so an item's index equals its hour and setCurrentItem(mHour)
		// selects that hour; %02d shows 7 as 07.
		hour.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
		// Cyclic, so scrolling past 23 wraps to 00, and past 59 on the minute wheel wraps to 00.
		hour.setCyclic(true);
		hour.setCurrentItem(mHour);
		min = (WheelView) picker.findViewById(R.id.min);
		min.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		min.setCyclic(true);
		min.setCurrentItem(mMin);
		lLayout_content.addView(picker);
		dialog.show();
	}

	public int getHour() {
		// Before show() the wheel is null, so the constructor's value is returned.
		return hour != null ? hour.getCurrentItem() : mHour;
	}

	public int getMin() {
		return min != null ? min.getCurrentItem() : mMin;
	}

	public interface TimePickerOkCancelDialogListener {
		public void ok();

		public void cancel();
	}

	public static void SetDialogListener(TimePickerOkCancelDialogListener listener) {
		dialogListener = listener;
	}
}
