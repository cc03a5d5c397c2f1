/*
 * Builds the 4-byte body of a channel switch request: a source channel byte, a destination channel
 * byte and a 2-byte reserve.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//切换通道请求 (TLV_T_SWITCH_CHANNEL_REQ)
public class TLV_V_ChannelRequest {
	public byte sourceChannel;	//当前通道, 从1开始
	public byte destChannel;	//目标通道, 从1开始
	public short reserve;

	public static int GetStructSize()
	{
		return 4;
	}

	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		common.util.MyUtil m_util = new common.util.MyUtil();
		dos.writeByte(sourceChannel);
		dos.writeByte(destChannel);
		// The reserve short passes through MyUtil.ChangeByteOrder like the other multi-byte
		// fields, bringing the body to 1 + 1 + 2 = 4 bytes, as GetStructSize states.
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(reserve), 2), 0, 2);
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
