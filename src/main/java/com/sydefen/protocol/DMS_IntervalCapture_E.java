/*
 * Numbers the capture intervals 0 to 7 and converts one back into its length in seconds as a
 * string; for example, 3 gives "60" and 7 gives "3600".
 */
package com.sydefen.protocol;

public class DMS_IntervalCapture_E {
    //* 隔5秒抓图一次*/
    public static int IntervalCapture5 = 0;
    //* 隔10秒抓图一次*/
    public static int IntervalCapture10 = 1;
    //* 隔30秒抓图一次*/
    public static int IntervalCapture30 = 2;
    //* 隔1分钟抓图一次*/
    public static int IntervalCapture60 = 3;
    //* 隔5分钟抓图一次*/
    public static int IntervalCapture300 = 4;
    //* 隔10分钟抓图一次*/
    public static int IntervalCapture600 = 5;
    //* 隔30分钟抓图一次*/
    public static int IntervalCapture1800 = 6;
    //* 隔1小时抓图一次*/
    public static int IntervalCapture3600 = 7;

    /**
     * Compares the argument with the static fields at run time, and the first match wins. Because
     * the fields are not final, assigning one elsewhere changes what matches. Any value outside 0
     * to 7 returns an empty string.
     */
    public static String getTimeZoneStr(int TimeZone) {
        String TimeZoneStr = "";
        if (TimeZone == IntervalCapture5) {
            TimeZoneStr = "5";
        } else if (TimeZone == IntervalCapture10) {
            TimeZoneStr = "10";
        } else if (TimeZone == IntervalCapture30) {
            TimeZoneStr = "30";
        } else if (TimeZone == IntervalCapture60) {
            TimeZoneStr = "60";
        } else if (TimeZone == IntervalCapture300) {
            TimeZoneStr = "300";
        } else if (TimeZone == IntervalCapture600) {
            TimeZoneStr = "600";
        } else if (TimeZone == IntervalCapture1800) {
            TimeZoneStr = "1800";
        } else if (TimeZone == IntervalCapture3600) {
            TimeZoneStr = "3600";
        }
        return TimeZoneStr;
    }
}
