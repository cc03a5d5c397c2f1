/*
 * Video format record that serialize packs into 16 bytes. Two ints and two shorts go through
 * MyUtil's ChangeByteOrder, then four single bytes are written unchanged.
 */
package com.video.h264lt;

import common.util.MyUtil;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class OWSP_VideoDataFormat
{	
	int codec;
	int bitrate;
	short width;
	short height;
	byte framerate;
	byte colorDepth;
	byte frameInterval;
	byte reserve;
	

	/**
	 * 4 + 4 + 2 + 2 + 4 × 1 = 16, the length serialize produces.
	 */
	public static int GetStructSize()
	{
		return 16;
	
	}
	
	public  byte[] serialize() throws IOException 
    {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          DataOutputStream dos = new DataOutputStream(baos);
        	MyUtil m_util=new MyUtil();
        	dos.write(m_util.ChangeByteOrder(m_util.int2bytes(codec),4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(bitrate),4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(width),2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(height),2), 0, 2);	
		// Single bytes have no byte order to change, so writeByte writes them directly.
		dos.writeByte(framerate);
		dos.writeByte(colorDepth);
		dos.writeByte(frameInterval);
		dos.writeByte(reserve);	

        baos.close();
        dos.close();
        return baos.toByteArray();
    }
}
