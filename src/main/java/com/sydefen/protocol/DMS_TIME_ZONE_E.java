/*
 * Maps the integer time-zone codes declared here, 0 for GMT-12 up to 33 for GMT+13, to display
 * labels such as "GMT+08". Codes rise from west to east with the fractional zones slotted in
 * order, so a code is not simply an hour offset plus 12. The constants are public static but not
 * final, and getTimeZoneStr compares against their current values, so reassigning one changes
 * which label a code returns.
 */
package com.sydefen.protocol;

public class DMS_TIME_ZONE_E {
	/**
	 * Codes are consecutive from 0; the first four western zones take 0 to 3, so DMS_GMT_N09 is 3.
	 */
	public static int DMS_GMT_N12 = 0;
	public static int DMS_GMT_N11 = 1;
	public static int DMS_GMT_N10 = 2;
	public static int DMS_GMT_N09 = 3;
	public static int DMS_GMT_N08 = 4;
	public static int DMS_GMT_N07 = 5;
	public static int DMS_GMT_N06 = 6;
	public static int DMS_GMT_N05 = 7;
	/**
	 * From here the half-hour and quarter-hour zones sit between whole hours and push later codes
	 * up: DMS_GMT_N04 is 9, not 8.
	 */
	public static int DMS_GMT_N0430 = 8;
	public static int DMS_GMT_N04 = 9;
	public static int DMS_GMT_N0330 = 10;
	public static int DMS_GMT_N03 = 11;
	public static int DMS_GMT_N02 = 12;
	public static int DMS_GMT_N01 = 13;
	public static int DMS_GMT_00 = 14;
	public static int DMS_GMT_01 = 15;
	public static int DMS_GMT_02 = 16;
	public static int DMS_GMT_03 = 17;
	public static int DMS_GMT_0330 = 18;
	public static int DMS_GMT_04 = 19;
	public static int DMS_GMT_0430 = 20;
	public static int DMS_GMT_05 = 21;
	public static int DMS_GMT_0530 = 22;
	public static int DMS_GMT_0545 = 23;
	public static int DMS_GMT_06 = 24;
	public static int DMS_GMT_0630 = 25;
	public static int DMS_GMT_07 = 26;
	public static int DMS_GMT_08 = 27;
	public static int DMS_GMT_09 = 28;
	public static int DMS_GMT_0930 = 29;
	public static int DMS_GMT_10 = 30;
	public static int DMS_GMT_11 = 31;
	public static int DMS_GMT_12 = 32;
	public static int DMS_GMT_13 = 33;

	/**
	 * Walks the if-else chain top to bottom and returns the label of the first constant equal to
	 * the argument.
	 */
	public static String getTimeZoneStr(int TimeZone) {
		// Stays empty when nothing matches, so a code outside 0..33 such as 34 or -1 yields "".
		String t = "";
		if (TimeZone == DMS_GMT_N12) {
			t = "GMT-12";
		} else if (TimeZone == DMS_GMT_N11) {
			t = "GMT-11";
		} else if (TimeZone == DMS_GMT_N10) {
			t = "GMT-10";
		} else if (TimeZone == DMS_GMT_N09) {
			t = "GMT-09";
		} else if (TimeZone == DMS_GMT_N08) {
			t = "GMT-08";
		} else if (TimeZone == DMS_GMT_N07) {
			t = "GMT-07";
		} else if (TimeZone == DMS_GMT_N06) {
			t = "GMT-06";
		} else if (TimeZone == DMS_GMT_N05) {
			t = "GMT-05";
		} else if (TimeZone == DMS_GMT_N0430) {
			// Fractional labels drop the leading zero and the colon: code 8 yields "GMT-430", and
			// code 23 yields "GMT+545".
			t = "GMT-430";
		} else if (TimeZone == DMS_GMT_N04) {
			t = "GMT-04";
		} else if (TimeZone == DMS_GMT_N0330) {
			t = "GMT-330";
		} else if (TimeZone == DMS_GMT_N03) {
			t = "GMT-03";
		} else if (TimeZone == DMS_GMT_N02) {
			t = "GMT-02";
		} else if (TimeZone == DMS_GMT_N01) {
			t = "GMT-01";
		} else if (TimeZone == DMS_GMT_00) {
			// Zero offset is written with a plus sign.
			t = "GMT+00";
		} else if (TimeZone == DMS_GMT_01) {
			t = "GMT+01";
		} else if (TimeZone == DMS_GMT_02) {
			t = "GMT+02";
		} else if (TimeZone == DMS_GMT_03) {
			t = "GMT+03";
		} else if (TimeZone == DMS_GMT_0330) {
			t = "GMT+330";
		} else if (TimeZone == DMS_GMT_04) {
			t = "GMT+04";
		} else if (TimeZone == DMS_GMT_0430) {
			t = "GMT+430";
		} else if (TimeZone == DMS_GMT_05) {
			t = "GMT+05";
		} else if (TimeZone == DMS_GMT_0530) {
			t = "GMT+530";
		} else if (TimeZone == DMS_GMT_0545) {
			t = "GMT+545";
		} else if (TimeZone == DMS_GMT_06) {
			t = "GMT+06";
		} else if (TimeZone == DMS_GMT_0630) {
			t = "GMT+630";
		} else if (TimeZone == DMS_GMT_07) {
			t = "GMT+07";
		} else if (TimeZone == DMS_GMT_08) {
			t = "GMT+08";
		} else if (TimeZone == DMS_GMT_09) {
			t = "GMT+09";
		} else if (TimeZone == DMS_GMT_0930) {
			t = "GMT+930";
		} else if (TimeZone == DMS_GMT_10) {
			t = "GMT+10";
		} else if (TimeZone == DMS_GMT_11) {
			t = "GMT+11";
		} else if (TimeZone == DMS_GMT_12) {
			t = "GMT+12";
		} else if (TimeZone == DMS_GMT_13) {
			t = "GMT+13";
		}
		return t;
	}
}
