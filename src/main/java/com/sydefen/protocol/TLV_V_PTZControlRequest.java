/*
 * Serializes an eight-byte pan-tilt-zoom command header: device id, channel, command code and a
 * two-byte size. Both multi-byte values pass through MyUtil conversion and ChangeByteOrder.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

public class TLV_V_PTZControlRequest
{
	public int deviceId;
	public byte	channel;
	public byte	cmdCode;
	public short	size;
	
	public static int GetStructSize()
	{
		// 4 id bytes + 1 channel byte + 1 command byte + 2 size bytes = 8.
		return 8;
	}
	
	public byte[] serialize() throws IOException{
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		DataOutputStream dos = new DataOutputStream(baos);  
		MyUtil m_util = new MyUtil();
		
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);
		dos.writeByte(channel);
		dos.writeByte(cmdCode);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(size), 2), 0, 2);
		baos.close();
		dos.close();
    		
    	return baos.toByteArray();
    }

}
