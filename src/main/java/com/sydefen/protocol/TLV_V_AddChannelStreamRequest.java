/*
 * Builds the 8-byte body of a channel stream request: the channel mask, then the stream data type,
 * then three reserve bytes.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

//请求添加通道码流 (TLV_T_CHANNEL_VIDEO_REQ)
public class TLV_V_AddChannelStreamRequest {
	public long channelMask;	//通道掩码, 第 n 位为通道 n+1
	public byte dataType;		//码流数据类型
	public byte[] reserve = new byte[3];

	/**
	 * Mask as 4 bytes, type, 3 reserve bytes: 8.
	 */
	public static int GetStructSize()
	{
		return 8;
	}

	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		// The long mask is cut to an int, so only bits 0 to 31 (channels 1 to 32) are sent. Its 4
		// bytes pass through MyUtil.ChangeByteOrder before they are written.
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes((int) channelMask), 4), 0, 4);
		dos.writeByte(dataType);
		dos.write(reserve, 0, 3);
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
