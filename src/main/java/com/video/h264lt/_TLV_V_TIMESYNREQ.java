/*
 * Builds the 16-byte time sync request from seconds, microseconds, time zone and the 12/24-hour
 * flag.
 */
package com.video.h264lt;

import common.util.MyUtil;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class _TLV_V_TIMESYNREQ {
	int sec; 
	int usec;
	byte zone;  
	byte istwelve;  /* 0-24小时 1-12小时 */
	byte[] reserve8 = new byte[6];
	
	public static int GetStructSize()
	{
		return 16;
	}

	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		                   
		DataOutputStream dos = new DataOutputStream(bytes);

		MyUtil m_util = new MyUtil();
		// Wire order differs from field order: hour-mode byte, zone byte, six reserved bytes, then
		// sec and usec at four bytes each, giving 1+1+6+4+4=16.
		dos.writeByte(this.istwelve);
		dos.writeByte(this.zone);
		dos.write(this.reserve8,0,6);
		dos.write( m_util.ChangeByteOrder(m_util.int2bytes(this.sec), 4),0,4);
		dos.write( m_util.ChangeByteOrder(m_util.int2bytes(this.usec), 4),0,4);
		
		bytes.close();
		dos.close();

		return bytes.toByteArray();
	}
}
