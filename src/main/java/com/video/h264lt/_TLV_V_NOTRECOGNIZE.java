/*
 * Decodes the 8-byte reply to an unrecognized message into a type value and three reserved shorts,
 * starting at a given offset in the buffer.
 */
package com.video.h264lt;

import common.util.MyUtil;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class _TLV_V_NOTRECOGNIZE {
	short tlvtye; /* 0：表示现有告警消息 */
	short reserve16[] = new short[3]; /* 保留位 */
	
	public static int GetStructSize()
	{
		return 8;
	}

	public static _TLV_V_NOTRECOGNIZE deserialize(byte[] data,int iReadBefore) throws IOException
	{
		// The stream starts at iReadBefore, so the four 2-byte reads need no skipping, unlike a
		// read from the start of the buffer.
		ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
		DataInputStream dis = new DataInputStream(bais);

		_TLV_V_NOTRECOGNIZE daHead= new _TLV_V_NOTRECOGNIZE();
		MyUtil m_util = new MyUtil();
		// Each read refills only the first two bytes of this shared buffer, and the whole buffer
		// then goes to bytes2short.
		byte[] testbyte = new byte[8];
		dis.read(testbyte,0,2);
		daHead.tlvtye = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.reserve16[0]= m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.reserve16[1]= m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.reserve16[2]= m_util.bytes2short(testbyte);
		
		bais.close();
		dis.close();

		return daHead;
	}
}
