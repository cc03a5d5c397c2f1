/*
 * Parses a 12-byte frame header starting at offset iReadBefore of data: channel id and a reserve
 * byte, a 2-byte checksum, a 4-byte frame index and a 4-byte time. deserialize returns a new
 * object; time is held in a long built by MyUtil.byte2longB from 4 bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_VideoFrameInfo {
	public byte channelId;
	public byte reserve;
	public short checksum;
	public int frameIndex;
	public long time;

	public static int GetStructSize() {
		// 1 + 1 + 2 + 4 + 4 = 12; the optional extra byte consumed at the end of deserialize is
		// not counted.
		return 12;
	}

	public static TLV_V_VideoFrameInfo deserialize(byte[] data, int iReadBefore) throws IOException {
		byte[] bValue = data;
		ByteArrayInputStream bais = new ByteArrayInputStream(bValue, iReadBefore, data.length-iReadBefore);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_VideoFrameInfo daHead = new TLV_V_VideoFrameInfo();
		MyUtil m_util = new MyUtil();
		// One 4-byte scratch array serves the checksum, index and time reads; the checksum read
		// fills only its first 2 bytes.
		byte[] testbyte = new byte[4];
		daHead.channelId = dis.readByte();
		daHead.reserve = dis.readByte();
		dis.read(testbyte,0,2);
		daHead.checksum=m_util.bytes2short(testbyte);
		dis.read(testbyte,0,4);
		daHead.frameIndex=m_util.bytes2int(testbyte);
		dis.read(testbyte,0,4);		
		daHead.time=m_util.byte2longB(testbyte, 0,4);		
		// Reads one byte past the 12-byte body and discards it, when data has one.
		if (dis.available() > 0) {
			dis.readUnsignedByte();
		}
		bais.close();
		dis.close();
		return daHead;
	}
}
