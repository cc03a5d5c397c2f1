/*
 * Builds the 8-byte body of a remote switch request: the switch type, then its value, each a
 * 4-byte int passed through MyUtil.ChangeByteOrder.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

//远程开关请求 (如鱼眼模式: Switch_Type 3)
public class _TLV_V_RCSwitchRequest {
	public int Switch_Type;
	public int Switch_Value;

	public static int GetStructSize()
	{
		return 8;
	}

	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		// The body has no field tags, so the order of these two writes, type before value, is the
		// layout itself.
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Switch_Type), 4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Switch_Value), 4), 0, 4);
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
