package com.dorberio.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * String helpers.
 */
public class StringUtil{
	private static int maxEllipsize = 25;
	
	/**
	 * Shortens long strings and appends "...".
	 *  
	 * @param string
	 * @return the string, cut to 24 characters plus "..." if longer than 25
	 */
	public static String ellipesize(String string){
		
		if(string == null)
			return null;
		
		// A 30-character string becomes its first 24 characters plus "...", 27 in all; 25
		// characters are kept unchanged.
		if(string.length() > maxEllipsize){
			String substring = string.substring(0, maxEllipsize - 1);
			return new StringBuilder(substring).append("...").toString();
		}
		else
			return string;
	}
	
	/**
	 * Current time as HH:mm:ss.
	 *  
	 * @return
	 */
	public static String parseCurrentTime(){
		// Built per call because SimpleDateFormat is not thread-safe. HH is 24-hour in the default
		// time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String retStrFormatNowDate = sdf.format(new Date(System.currentTimeMillis())); 
		return retStrFormatNowDate;
	}
}
