/*
 * builder() makes the bottom sheet from view_date_picker with ok and cancel rows, and show()
 * inflates the single wheel into its content area, loads the zone names from resources and selects
 * the constructor's index. Both rows dismiss the sheet and then call the static listener once, if
 * one is set.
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
import com.byl.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.briviren.ismsx.R;

/**
 * Bottom-left sheet with one wheel over arrary_time_zone, whose index is the DMS_TIME_ZONE_E
 * value. It opens on the given zone; getSel() gives the zone the wheel shows. Call builder()
 * before show(). The listener is static and cleared after ok or cancel fires.
 */
public class Custom_TimeZonePicker_Dialog {
	/**
	 * Shared by all instances; SetDialogListener must be called again for each dialog, since each
	 * callback nulls it.
	 */
	private static TimeZonePickerOkCancelDialogListener dialogListener;
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private Display display;
	private WheelView wTimeZone;
	/**
	 * Starting wheel index into arrary_time_zone, which getSel() returns until show() builds the
	 * wheel.
	 */
	private int nChoose;

	public Custom_TimeZonePicker_Dialog(Context context, int witch) {
		this.context = context;
		nChoose = witch;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public Custom_TimeZonePicker_Dialog builder() {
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
				// The wheel keeps its position after dismiss(), so getSel() still gives the chosen
				// zone inside the callback.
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
		View view = LayoutInflater.from(context).inflate(
				R.layout.time_zone_picker, null);
		wTimeZone = (WheelView) view.findViewById(R.id.timezone);
		String[] zones = context.getResources().getStringArray(
				R.array.arrary_time_zone);
		wTimeZone.setViewAdapter(new ArrayWheelAdapter<String>(context, zones));
		// Not cyclic, so the wheel stops at the first and the last zone instead of wrapping.
		wTimeZone.setCyclic(false);
		wTimeZone.setCurrentItem(nChoose);
		lLayout_content.addView(view);
		dialog.show();
	}

	public int getSel() {
		// Before show() the wheel is null, so the constructor's index is returned.
		return wTimeZone != null ? wTimeZone.getCurrentItem() : nChoose;
	}

	public interface TimeZonePickerOkCancelDialogListener {
		public void ok();

		public void cancel();
	}

	public static void SetDialogListener(
			TimeZonePickerOkCancelDialogListener listener) {
		dialogListener = listener;
	}
}
