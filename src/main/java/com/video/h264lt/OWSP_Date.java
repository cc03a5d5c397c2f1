/*
 * Date record; GetStructSize gives 2 + 1 + 1 = 4 bytes.
 */
package com.video.h264lt;

class OWSP_Date
{
	short year;
	byte month;
	byte day;
	public static int GetStructSize()
	{
		return 2+1+1;
	}	
}
