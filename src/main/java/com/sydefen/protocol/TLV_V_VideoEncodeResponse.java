/*
 * Decodes the 24-byte video encoding settings reply in the same field order the request class
 * writes. deserialize skips the first iReadBefore bytes of data, reads ints and shorts through a
 * 4-byte scratch array converted by MyUtil, and reads single bytes and the 3 reserve bytes
 * directly into a new object.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_VideoEncodeResponse {
	public int deviceId;
	public byte channel;
	public byte[] reserve = new byte[3];
	public int codec;
	public int bitrate;
	public short width;
	public short height;
	public byte framerate;
	public byte colorDepth;
	public byte frameInterval;
	public byte videoreserve;

	/**
	 * 4 + 1 + 3 + 4 + 4 + 2 + 2 + 4 * 1 = 24 bytes, the amount deserialize reads after the prefix.
	 */
	public static int GetStructSize() {
		return 4 + // sizeof(UINT)
				1 + // sizeof(BYTE)
				3 + // sizeof(BYTE)
				4 + // sizeof(UINT)
				4 + // sizeof(UINT)
				2 + // sizeof(short)
				2 + // sizeof(short)
				1 + // sizeof(BYTE)
				1 + // sizeof(BYTE)
				1 + // sizeof(BYTE)
				1; // sizeof(BYTE)
	}

	public static TLV_V_VideoEncodeResponse deserialize(byte[] data,int iReadBefore) throws IOException {
		byte[] bValue = data;
		ByteArrayInputStream bais = new ByteArrayInputStream(bValue);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_VideoEncodeResponse daHead = new TLV_V_VideoEncodeResponse();
		MyUtil m_util = new MyUtil();
		// Reading the prefix back over the same bytes of data moves the stream to the body while
		// data's contents stay as they were.
		dis.read(bValue, 0, iReadBefore);
		byte[] testbyte = new byte[4];
		dis.read(testbyte, 0, 4);
		daHead.deviceId = m_util.bytes2int(testbyte);
		daHead.channel = dis.readByte();
		// The reserve bytes land in the object's default 3-byte array.
		dis.read(daHead.reserve, 0, 3);
		dis.read(testbyte, 0, 4);
		daHead.codec = m_util.bytes2int(testbyte);
		dis.read(testbyte, 0, 4);
		daHead.bitrate = m_util.bytes2int(testbyte);
		// Width and height fill only the first 2 bytes of testbyte; its other 2 still hold bytes
		// from the bitrate read.
		dis.read(testbyte, 0, 2);
		daHead.width = m_util.bytes2short(testbyte);
		dis.read(testbyte, 0, 2);
		daHead.height = m_util.bytes2short(testbyte);
		daHead.framerate = dis.readByte();
		daHead.colorDepth = dis.readByte();
		daHead.frameInterval = dis.readByte();
		daHead.videoreserve = dis.readByte();
		bais.close();
		dis.close();
		return daHead;
	}
}
