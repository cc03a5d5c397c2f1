/*
 * Builds the 40-byte lock request by writing the device id, the 32-byte view password, the
 * channel, the lock action and two padding bytes, in that order, into one byte array.
 */
package com.video.h264lt;

import common.util.MyUtil;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class _TLV_V_Lock_Req {
	int deviceId;  /* 实际上是无符号整型 */
	byte lockPwd[] = new byte[32]; /* Video view passwd */
	byte channel;  /* 设备通道号 */
	byte action;  /* 开锁或关锁0-关锁 1-开锁*/
	byte reverse[] = new byte[2];

	public static int GetStructSize()
	{
		return 40;
	}

	/**
	 * The output length matches GetStructSize only while lockPwd holds at least 32 bytes and
	 * reverse at least 2; with shorter arrays the writes throw.
	 */
	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		                   
		DataOutputStream dos = new DataOutputStream(bytes);

		MyUtil m_util = new MyUtil();
		dos.write( m_util.ChangeByteOrder(m_util.int2bytes(this.deviceId), 4),0,4);
		dos.write( this.lockPwd,0,32);
		
		dos.writeByte(this.channel);
		dos.writeByte(this.action);
		dos.write(this.reverse,0,2);
		
		bytes.close();
		dos.close();

		return bytes.toByteArray();
	}
}
