/*
 * Wraps Custom_DatePicker_Dialog for picking a date and minute. The bounds are parsed once in the
 * constructor; show clamps the present time into them, seeds the dialog's wheels and registers an
 * ok callback that formats the wheels' values for the handler. Cancel does nothing.
 */
package com.weidget.timeselector;

import android.content.Context;

import com.ui.pack.Custom_DatePicker_Dialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date-and-time picker over Custom_DatePicker_Dialog. It opens on the present time, kept within
 * start..end ("yyyy-MM-dd HH:mm"), and hands the chosen time as "yyyy-MM-dd HH:mm" to the
 * handler.
 */
public class TimeSelector {
	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	private Context context;
	private ResultHandler handler;
	private Date startDate;
	private Date endDate;

	public interface ResultHandler {
		void handle(String time);
	}

	public TimeSelector(Context context, ResultHandler resultHandler,
			String startDate, String endDate) {
		this.context = context;
		this.handler = resultHandler;
		// A bound that is null or does not parse as "yyyy-MM-dd HH:mm" becomes null, and show then
		// ignores it.
		this.startDate = parse(startDate);
		this.endDate = parse(endDate);
	}

	/** The wheels of the date picker always turn round. */
	public void setIsLoop(boolean isLoop) {
	}

	public void show() {
		Date now = new Date();
		if (startDate != null && now.before(startDate)) {
			now = startDate;
		}
		if (endDate != null && now.after(endDate)) {
			now = endDate;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		final Custom_DatePicker_Dialog dlg = new Custom_DatePicker_Dialog(context);
		// Calendar months run 0-11 while the dialog takes 1-12; seconds always start at 0.
		dlg.setTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), 0);
		Custom_DatePicker_Dialog.SetDialogListener(new Custom_DatePicker_Dialog.DatePickerOkCancelDialogListener() {
			public void ok() {
				// Locale.US keeps the digits ASCII; year 2024, month 3, day 5, 9:07 gives
				// "2024-03-05 09:07".
				handler.handle(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
						dlg.getYear(), dlg.getMonth(), dlg.getDay(),
						dlg.getHour(), dlg.getMin()));
			}

			public void cancel() {
			}
		});
		dlg.builder().show();
	}

	private static Date parse(String text) {
		try {
			// A new SimpleDateFormat on each call, since instances are not thread-safe; a null
			// text throws and falls to null.
			return new SimpleDateFormat(FORMAT, Locale.US).parse(text);
		} catch (Exception e) {
			return null;
		}
	}
}
