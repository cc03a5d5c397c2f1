/*
 * Serializable holder for a date and time split into fields. It can be turned into a Calendar, a
 * formatted string or epoch milliseconds.
 */
package com.dorberio.adapter;

import java.io.Serializable;
import java.util.Calendar;

public class OWSP_DateTime implements Serializable {
	public int m_year;
	public int m_month;
	public int m_day;
	public int m_hour;
	public int m_minute;
	public int m_second;
	public int m_microsecond;

	public String fileName;

	/**
	 * time as a Calendar
	 * 
	 * @return
	 */
	public Calendar getCalendarFormat() {
		// Starts from the current instant, so its milliseconds carry over and m_microsecond is
		// ignored. m_month goes straight to Calendar, which counts months from 0.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, m_year);
		calendar.set(Calendar.MONTH, m_month);
		calendar.set(Calendar.DAY_OF_MONTH, m_day);
		calendar.set(Calendar.HOUR_OF_DAY, m_hour);
		calendar.set(Calendar.MINUTE, m_minute);
		calendar.set(Calendar.SECOND, m_second);

		return calendar;
	}

	/**
	 * time as a string
	 * 
	 * @return
	 */
	public String getStrFormat() {
		// The width-2 fields pad with spaces, not zeros: 9:05:07 prints as " 9: 5: 7".
		return String.format("%d-%d-%d %2d:%2d:%2d", m_year, m_month, m_day, m_hour, m_minute, m_second);
	}
	
	public long getInMillis() {
		return getCalendarFormat().getTimeInMillis();
	}
	
	
}
