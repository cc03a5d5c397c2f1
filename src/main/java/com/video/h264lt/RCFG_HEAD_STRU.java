/*
 * Converts a 16-byte message header to and from bytes: four single-byte fields, 9 reserved bytes,
 * a sequence byte and a short msgLength. serialize writes the fields in that order and passes only
 * msgLength through ChangeByteOrder. deserialize reads the same layout starting at iReadBefore.
 */
package com.video.h264lt;

import common.util.MyUtil;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class RCFG_HEAD_STRU 
{
	public static int GetStructSize() 
	{
		// 1 + 1 + 1 + 1 + 9 + 1 + 2 = 16.
		return 1 + 1 + 1 + 1 + 9 + 1 + 2;
	}

	byte version;
	byte msg_type;
	byte msg_sub_type;
	byte chn_num;
	/**
	 * Allocated at 9 bytes. serialize writes exactly 9 from it, and deserialize fills it in place.
	 */
	byte[] rsv = new byte[9];
	byte seqNo;
	short msgLength;

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		// DataOutputStream.write(int) keeps only the low 8 bits, so each byte field becomes
		// exactly one byte.
		dos.write(version);
		dos.write(msg_type);
		dos.write(msg_sub_type);
		dos.write(chn_num);
		dos.write(rsv, 0, 9);
		dos.write(seqNo);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(msgLength), 2), 0, 2);	
		baos.close();
		dos.close();
		return baos.toByteArray();
	}

	public static RCFG_HEAD_STRU deserialize(byte[] data, int iReadBefore)
			throws IOException 
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(data,
				iReadBefore, data.length - iReadBefore);
		DataInputStream dis = new DataInputStream(bais);
		RCFG_HEAD_STRU daHead = new RCFG_HEAD_STRU();
		MyUtil m_util = new MyUtil();
		daHead.version = dis.readByte();
		daHead.msg_type = dis.readByte();
		daHead.msg_sub_type = dis.readByte();
		daHead.chn_num = dis.readByte();
		dis.read(daHead.rsv, 0, 9);
		daHead.seqNo = dis.readByte();
		byte[] testbyte = new byte[2];
		dis.read(testbyte, 0, 2);
		// msgLength is converted with bytes2short directly, without the ChangeByteOrder that
		// serialize applies.
		daHead.msgLength = m_util.bytes2short(testbyte);	
		bais.close();
		dis.close();
		return daHead;
	}
}
