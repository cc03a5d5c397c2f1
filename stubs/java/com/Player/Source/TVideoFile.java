/*
 * Stand-in for the vendor SDK's recording file entry (outside code): name, channel, start and end.
 */
package com.Player.Source;

public class TVideoFile {
	public String FileName;
	public int Channel;
	public int syear, smonth, sday, shour, sminute, ssecond;
	public int eyear, emonth, eday, ehour, eminute, esecond;
}
