/*
 * Stream selector values 0 to 3 as static, non-final ints.
 */
package com.video.h264lt;

class OWSP_StreamType
{	
	static int OWSP_STREAM_MAIN=0;
	static int OWSP_STREAM_SUB=1;
	static int OWSP_STREAM_VOD=2;
	static int OWSP_MODE_SETTING=3;
}
