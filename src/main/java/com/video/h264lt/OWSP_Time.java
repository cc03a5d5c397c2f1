/*
 * Time-of-day record of byte hour, minute and second plus a short microsecond.
 */
package com.video.h264lt;

class OWSP_Time
{
	byte hour ;
	byte minute;
	byte second ;
	short microsecond;
	
}
