/*
 * Stand-in for the vendor SDK's recording file entry (outside code): name, channel, start and end.
 */
package com.Player.Source;

public class TVideoFile {
	public String FileName;
	public int Channel;
	public short syear, smonth, eyear, emonth;
	public byte sday, shour, sminute, ssecond, eday, ehour, eminute, esecond;
}
