package com.sydefen.protocol;

/**
 * Stream types of a connection, and the view modes of a video mode request. The view modes are
 * the streams they pick: HD the main stream, SD the sub stream.
 */
public class OWSP_StreamType {
	public static final int OWSP_STREAM_MAIN = 0;
	public static final int OWSP_STREAM_SUB = 1;
	public static final int OWSP_STREAM_VOD = 2;
	public static final int OWSP_MODE_SETTING = 3;

	public static final int OWSP_VIEWMODE_HD = OWSP_STREAM_MAIN;
	public static final int OWSP_VIEWMODE_SD = OWSP_STREAM_SUB;
}
