/*
 * Reads the 4-byte lock response, a result code and a reserved field, from a buffer that already
 * holds earlier data.
 */
package com.video.h264lt;

import common.util.MyUtil;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class _TLV_V_Lock_Rsp {
	short result; /* 返回操作结果0-成功 非0-失败 */
	short  reverse; /* 预留 */
	
	public static int GetStructSize()
	{
		return 4;
	}

	/**
	 * Data must hold at least iReadBefore plus 4 bytes: result comes from the two bytes at
	 * iReadBefore and reverse from the next two, each turned into a short by MyUtil.bytes2short.
	 */
	public static _TLV_V_Lock_Rsp deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);

		_TLV_V_Lock_Rsp daHead= new _TLV_V_Lock_Rsp();
		MyUtil m_util = new MyUtil();
		// 跳过前面已读取的字节
		dis.read(data,0,iReadBefore);
		byte[] testbyte = new byte[2];
		dis.read(testbyte,0,2);
		daHead.result = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.reverse= m_util.bytes2short(testbyte);
		
		bais.close();
		dis.close();

		return daHead;
	}
}
