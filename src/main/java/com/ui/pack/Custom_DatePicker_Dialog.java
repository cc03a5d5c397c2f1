/*
 * Builds a bottom-left sheet dialog with six cyclic wheels for year, month, day, hour, minute and
 * second, and reports the choice through getters after ok or cancel. Callers set the start value
 * with setTime, call builder to inflate the frame and wire the buttons, then call show, which
 * inflates the wheels and adds them to the content layout. The scroll listener keeps the day wheel
 * sized to the chosen month and copies every wheel back into the fields when a scroll ends. The
 * ok/cancel listener is static, shared by all instances, and cleared after one click.
 */
package com.ui.pack;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.briviren.ismsx.R;

public class Custom_DatePicker_Dialog {

	private static DatePickerOkCancelDialogListener dialogListener;// 点击ok cancel的接口
	private String TAG = getClass().getSimpleName();
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private TextView txt_title;
	private TextView txt_cancel;
	private TextView txt_ok;
	private Display display;
	private boolean showTitle = false;

	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView min;
	private WheelView sec;
	NumericWheelAdapter dayAdapter;
	/**
	 * Year and month are stored 1-based; hour, minute and second as they are (the wheel index).
	 */
	private int mYear = 1996;
	private int mMonth = 0;
	private int mDay = 1;
	private int mHour = 0;
	private int mMin = 0;
	private int mSec = 0;
	View viewp = null;

	public Custom_DatePicker_Dialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must run before show, since it creates the dialog and finds lLayout_content, which show
	 * uses; returns this so calls can be chained.
	 */
	public Custom_DatePicker_Dialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_date_picker, null);
		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		// 获取自定义Dialog布局中的控件
		lLayout_content = (LinearLayout) view
				.findViewById(R.id.lLayout_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_cancel=(TextView) view.findViewById(R.id.txt_cancel);
		txt_ok=(TextView) view.findViewById(R.id.txt_ok);
		// 定义Dialog布局和参数
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 dialog.dismiss();
				 if (dialogListener!=null) {
					 dialogListener.cancel();
					 // Clearing the static listener means each registration answers one click; a
					 // later dialog needs SetDialogListener again.
					 dialogListener=null;
				}
			}
		});
		txt_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				 if (dialogListener!=null) {
					 dialogListener.ok();
					 dialogListener=null;
				}
			}
		});
		
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);

		// 显示在左下角
		dialog.getWindow().setGravity(
				Gravity.LEFT | Gravity.BOTTOM);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialog.getWindow().setAttributes(lp);

		return this;
	}

	public void show() {
		// Each call inflates a fresh set of wheels and appends it to the content layout.
		setDatePicker();
		dialog.show();
		
	}

	public void setDatePicker() {
		lLayout_content.addView(getDataPick());
	}

	/**
	 * Only stores the values; they reach the wheels when getDataPick runs inside show, so call
	 * this before show.
	 */
	public void setTime(int yy, int mm, int dd, int hh, int min, int sec) {
		mYear = yy;
		mMonth = mm;
		mDay = dd;
		mHour = hh;
		mMin = min;
		mSec = sec;
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDay() {
		return mDay;
	}

	public int getHour() {
		return mHour;
	}

	public int getMin() {
		return mMin;
	}

	public int getSec() {
		return mSec;
	}

	public View getDataPick() {
		Log.i("March", "mYear " + mYear + " mMonth " + mMonth + " mDay " + mDay
				+ " mHour " + mHour + " mMin " + mMin + " mSec " + mSec);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewp = inflater.inflate(R.layout.wheel_date_picker, null);

		year = (WheelView) viewp.findViewById(R.id.year);
		// The year wheel covers 2010 to 2050, so index = year - 2010; setTime(2024, ...) selects
		// index 14.
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context,
				2010, 2050);// 创建WheelView的Adapter 设置范围
		year.setViewAdapter(yearAdapter);
		year.setCyclic(true);// 是否循环
		year.addScrollingListener(scrollListener);

		month = (WheelView) viewp.findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1,
				12, "%02d");
		month.setViewAdapter(monthAdapter);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) viewp.findViewById(R.id.day);
		// The day adapter is sized from the stored year and month before the current index is set.
		initDay(mYear, mMonth);
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);

		hour = (WheelView) viewp.findViewById(R.id.hour);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0,
				23, "%02d");
		hour.setViewAdapter(hourAdapter);
		hour.addScrollingListener(scrollListener);
		hour.setCyclic(true);

		min = (WheelView) viewp.findViewById(R.id.min);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(context, 0,
				59, "%02d");
		min.setViewAdapter(minAdapter);
		min.setCyclic(true);
		min.addScrollingListener(scrollListener);

		sec = (WheelView) viewp.findViewById(R.id.sec);
		NumericWheelAdapter secAdapter = new NumericWheelAdapter(context, 0,
				59, "%02d");
		sec.setViewAdapter(secAdapter);
		sec.setCyclic(true);
		sec.addScrollingListener(scrollListener);

		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);
		hour.setVisibleItems(7);
		min.setVisibleItems(7);
		sec.setVisibleItems(7);

		// Indices come from the fields: month and day are shifted down by one, so 2024-02-29 gives
		// month index 1 and day index 28.
		year.setCurrentItem(mYear - 2010);
		month.setCurrentItem(mMonth - 1);
		day.setCurrentItem(mDay - 1);
		hour.setCurrentItem(mHour);
		min.setCurrentItem(mMin);
		sec.setCurrentItem(mSec);

		return viewp;
	}

	// 滚动监听
	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		public void onScrollingStarted(WheelView wheel) {
			Log.i(TAG, "onScrollingStarted ==> ");
			// Uses the fields from the previous finished scroll, not the wheels' live positions.
			initDay(mYear, mMonth);// 更新天数列表
		}

		public void onScrollingFinished(WheelView wheel) {
			// The getters are read here: hour, minute and second are the wheel index (0..23, 0..59).
			mYear = year.getCurrentItem() + 2010;// wheel的下标起始值为0所以应加上2010才是2010年
			mMonth = month.getCurrentItem() + 1;
			initDay(mYear, mMonth);// 更新天数列表
			int maxDay = getDay(mYear, mMonth);
			// Clamps the day when the new month is shorter: day index 30 (the 31st) with April
			// gives maxDay 30, so the index becomes 29 and mDay 30.
			if (day.getCurrentItem() >= maxDay) {
				day.setCurrentItem(maxDay - 1);
			}
			mDay = day.getCurrentItem() + 1;
			mHour = hour.getCurrentItem();
			mMin = min.getCurrentItem();
			mSec = sec.getCurrentItem();
		}
	};

	/**
	 * Replaces the day wheel adapter with 1..maxDay; getDay gives -1 for a month outside 1..12.
	 */
	private void initDay(int year, int month) {
		int maxDay = getDay(year, month);
		System.out.println("==========================maxDay=" + maxDay);
		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(context, 1,
				maxDay, null);
		day.setViewAdapter(dayAdapter);
	}

	/**
	 * 根据年月计算一个月有多少天
	 */
	private int getDay(int y, int m) {
		int d;
		switch (m) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			d = 31;
			break;
		case 2:
			// Gregorian leap rule: 2024 gives 29, 1900 gives 28, 2000 gives 29.
			if (y % 4 == 0 && y % 100 != 0 || y % 400 == 0) {
				d = 29;
			} else {
				d = 28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			d = 30;
			break;
		default:
			d = -1;
		}
		return d;
	}

	public interface DatePickerOkCancelDialogListener {
		public void ok();
		public void cancel();
	}

	/**
	 * // 对话框点击事件接口
	 */
	public static void SetDialogListener(DatePickerOkCancelDialogListener listener) {
		dialogListener = listener;
	}

}
