/*
 * Shows a bottom-left sheet dialog holding one non-cyclic wheel of strings from the arrary_cap
 * resource and reports the chosen index. The constructor stores the starting index, and builder
 * inflates the frame and wires ok and cancel. show then inflates the wheel, selects that index and
 * adds it to the content layout. The static listener is shared by all instances and cleared after
 * one click, while getSel reads the wheel directly once it exists.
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

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.briviren.ismsx.R;

public class Custom_IntervalCapturePicker_Dialog {

	private static TimeZonePickerOkCancelDialogListener dialogListener;// 点击ok
																		// cancel的接口
	private WheelView wTimeZone;
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private TextView txt_title;
	private TextView txt_cancel;
	private TextView txt_ok;
	private Display display;
	private boolean showTitle = false;
	/**
	 * nChoose is the wheel index shown at start. nsel is the last index a finished scroll chose.
	 */
	private int nChoose = -1;
	private int nsel = -1;

	public Custom_IntervalCapturePicker_Dialog(Context context, int witch) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		// witch is a wheel index into the string array, applied in getTimeZonePick.
		nChoose = witch;
	}

	/**
	 * Must be called before show, which needs the dialog and lLayout_content set here.
	 */
	public Custom_IntervalCapturePicker_Dialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_date_picker, null);
		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		// 获取自定义Dialog布局中的控件
		lLayout_content = (LinearLayout) view
				.findViewById(R.id.lLayout_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_ok = (TextView) view.findViewById(R.id.txt_ok);
		// 定义Dialog布局和参数
		txt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (dialogListener != null) {
					dialogListener.cancel();
					// The listener is static and one-shot: after this click SetDialogListener must
					// be called again.
					dialogListener = null;
				}
			}
		});
		txt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (dialogListener != null) {
					dialogListener.ok();
					dialogListener = null;
				}
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);

		// 显示在左下角
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialog.getWindow().setAttributes(lp);

		return this;
	}

	public void show() {
		setTimeDatePicker();
		dialog.show();
	}

	/**
	 * The index the wheel shows, also when it was not scrolled.
	 */
	public int getSel() {
		// Before show there is no wheel, so the value is nsel, still -1; afterwards it is the
		// wheel's index, so the constructor's index counts even without scrolling.
		return wTimeZone != null ? wTimeZone.getCurrentItem() : nsel;
	}

	private void setTimeDatePicker() {
		lLayout_content.addView(getTimeZonePick());
	}

	private View getTimeZonePick() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_zone_picker, null);
		wTimeZone = (WheelView) view.findViewById(R.id.timezone);
		String[] timezone_array = context.getResources().getStringArray(
		R.array.arrary_cap);
		ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
				context, timezone_array);
		wTimeZone.setViewAdapter(arrayWheelAdapter);
		// Non-cyclic, so index 0 is the first string and the last index is the array length minus
		// one.
		wTimeZone.setCyclic(false);
		wTimeZone.addScrollingListener(scrollListener);
		wTimeZone.setCurrentItem(nChoose);
		wTimeZone.setVisibleItems(7);
		return view;
	}

	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Keeps the last finished scroll; getSel only uses it while the wheel does not exist.
			nsel = wTimeZone.getCurrentItem();
		}
	};

	public interface TimeZonePickerOkCancelDialogListener {
		public void ok();

		public void cancel();
	}

	/**
	 * // 对话框点击事件接口
	 */
	public static void SetDialogListener(
			TimeZonePickerOkCancelDialogListener listener) {
		dialogListener = listener;
	}

}
