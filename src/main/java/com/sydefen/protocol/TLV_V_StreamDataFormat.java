/*
 * Carries a stream's format block and converts it both ways: 20 bytes of video fields followed by
 * 20 bytes of audio fields. serialize writes each field in declared order and passes every
 * multi-byte value through MyUtil.ChangeByteOrder. deserialize reads the same order from an offset
 * into a received buffer, turning multi-byte values into numbers with MyUtil.bytes2int and
 * bytes2short. No field carries a tag, so the order in both methods is the layout, and the two
 * methods must stay matched field for field.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

//码流格式 (TLV_T_STREAM_FORMAT_INFO), 40字节
public class TLV_V_StreamDataFormat {
	public byte videoChannel;		//视频通道
	public byte audioChannel;		//音频通道
	public byte dataType;			//码流数据类型
	public byte reserve;
	public int codecId;				//视频编码类型: 0x56565268 H.265, 0x45464758 MJPEG, 其他 H.264
	public int videobitrate;
	public short width;
	public short height;
	public byte framerate;
	public byte colorDepth;
	public short videoreserve;
	public int samplesPerSecond;	//音频采样率
	public int audiobitrate;
	public short waveFormat;		//音频格式: 0x7A25 G.711µ, 0x7A19 G.711A, ...
	public short channelNumber;
	public short blockAlign;
	public short bitsPerSample;
	public short audioframeInterval;
	public short audioreserve;

	/**
	 * Video: 4 + 4 + 4 + 2 + 2 + 1 + 1 + 2 = 20; audio: 4 + 4 + 6 * 2 = 20.
	 */
	public static int GetStructSize()
	{
		return 40;
	}

	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		dos.writeByte(videoChannel);
		dos.writeByte(audioChannel);
		dos.writeByte(dataType);
		dos.writeByte(reserve);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(codecId), 4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(videobitrate), 4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(width), 2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(height), 2), 0, 2);
		dos.writeByte(framerate);
		dos.writeByte(colorDepth);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(videoreserve), 2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(samplesPerSecond), 4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(audiobitrate), 4), 0, 4);
		// The six audio shorts are written in a loop, in the same order deserialize reads them;
		// reordering this array would shift every audio field on the wire.
		short[] audio = { waveFormat, channelNumber, blockAlign, bitsPerSample, audioframeInterval, audioreserve };
		for (short s : audio) {
			dos.write(m_util.ChangeByteOrder(m_util.short2bytes(s), 2), 0, 2);
		}
		baos.close();
		dos.close();
		return baos.toByteArray();
	}

	/**
	 * iReadBefore is the count of leading bytes already consumed, such as a header before the
	 * block. At least 40 bytes must follow it, or readByte or readFully throws EOFException, which
	 * is an IOException.
	 */
	public static TLV_V_StreamDataFormat deserialize(byte[] data, int iReadBefore) throws IOException
	{
		// The stream covers data from index iReadBefore up to the end of the array, so reads begin
		// exactly at the block's first byte.
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data, iReadBefore, data.length - iReadBefore));
		TLV_V_StreamDataFormat f = new TLV_V_StreamDataFormat();
		MyUtil m_util = new MyUtil();
		// b4 and b2 are reused for every 4-byte and 2-byte field; readFully refills the whole
		// array each time, so no bytes from the previous field remain.
		byte[] b4 = new byte[4];
		byte[] b2 = new byte[2];
		f.videoChannel = dis.readByte();
		f.audioChannel = dis.readByte();
		f.dataType = dis.readByte();
		f.reserve = dis.readByte();
		dis.readFully(b4);
		f.codecId = m_util.bytes2int(b4);
		dis.readFully(b4);
		f.videobitrate = m_util.bytes2int(b4);
		dis.readFully(b2);
		f.width = m_util.bytes2short(b2);
		dis.readFully(b2);
		f.height = m_util.bytes2short(b2);
		f.framerate = dis.readByte();
		f.colorDepth = dis.readByte();
		dis.readFully(b2);
		f.videoreserve = m_util.bytes2short(b2);
		dis.readFully(b4);
		f.samplesPerSecond = m_util.bytes2int(b4);
		dis.readFully(b4);
		f.audiobitrate = m_util.bytes2int(b4);
		dis.readFully(b2);
		f.waveFormat = m_util.bytes2short(b2);
		dis.readFully(b2);
		f.channelNumber = m_util.bytes2short(b2);
		dis.readFully(b2);
		f.blockAlign = m_util.bytes2short(b2);
		dis.readFully(b2);
		f.bitsPerSample = m_util.bytes2short(b2);
		dis.readFully(b2);
		f.audioframeInterval = m_util.bytes2short(b2);
		dis.readFully(b2);
		f.audioreserve = m_util.bytes2short(b2);
		dis.close();
		return f;
	}
}
