/*
 * Holds an audio format record that serialize turns into a 20-byte array. The array holds two ints
 * followed by six shorts, each passed through MyUtil's int2bytes or short2bytes and then
 * ChangeByteOrder, in declaration order.
 */
package com.video.h264lt;

import common.util.MyUtil;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class OWSP_AudioDataFormat
{
	/**
	 * Matches the serialized length: 4 + 4 + 6 × 2 = 20.
	 */
	public static int GetStructSize()
	{
		return 20;
	
	}
	int samplesRate;
	int bitrate;
	short waveFormat;
	short channelNumber;
	short blockAlign;
	short bitsPerSample;
	short frameInterval;
	short reserve;
	public  byte[] serialize() throws IOException 
    {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          DataOutputStream dos = new DataOutputStream(baos);
        	MyUtil m_util=new MyUtil();
        	// The order of these writes fixes the wire layout. Moving a line changes where that
        	// field lands in the array.
        	dos.write(m_util.ChangeByteOrder(m_util.int2bytes(samplesRate),4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(bitrate),4), 0,4);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(waveFormat),2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(channelNumber),2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(blockAlign),2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(bitsPerSample),2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(frameInterval),2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(reserve),2), 0, 2);


        baos.close();
        dos.close();
        return baos.toByteArray();
    }
}
