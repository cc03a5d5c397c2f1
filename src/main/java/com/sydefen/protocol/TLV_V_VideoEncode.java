/*
 * Builds the 24-byte video encoding settings body: device id, channel and 3 reserve bytes, codec
 * and bitrate ints, width and height shorts, then frame rate, color depth, frame interval and a
 * reserve byte. Ints and shorts go through MyUtil conversion with ChangeByteOrder; single bytes
 * are written as they are.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_VideoEncode {
	public int deviceId;
	public byte channel;
	/**
	 * Must have at least 3 elements when serialize runs, or write throws
	 * IndexOutOfBoundsException.
	 */
	public byte[] reserve = new byte[3];
	public int codec;
	public int bitrate;
	public short width;
	public short height;
	public byte framerate;
	public byte colorDepth;
	public byte frameInterval;
	public byte videoreserve;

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

	public TLV_V_VideoEncode() {
	}

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		// The body carries no field tags, so this write order must match GetStructSize and the
		// order in which the response class reads the same fields.
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);
		dos.writeByte(channel);
		dos.write(reserve, 0, 3);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(codec), 4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(bitrate), 4), 0, 4);
		// Shorts use short2bytes with a length of 2 for ChangeByteOrder, while ints above use
		// int2bytes with 4.
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(width), 2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(height), 2), 0, 2);	
		dos.writeByte(framerate);
		dos.writeByte(colorDepth);
		dos.writeByte(frameInterval);
		dos.writeByte(videoreserve);
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
