/*
 * Builds a 36-byte header from nine int fields, each written as 4 bytes in declaration order after
 * MyUtil's int2bytes and ChangeByteOrder. dwFlag starts at Command.DMS_FLAG (9000), and every
 * other field starts at 0.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DMS_NET_GET_DEVICECFG_SP
{
	public int dwSize;
	public int dwFlag = Command.DMS_FLAG;
	public int dwVersion;
	public int dwCommand;

	public int dwErrorNo;
	public int dwLen;
	public int dwSeq;
	public int dwChannel;
	public int dwRes;
	
	/**
	 * 36 is 9 fields × 4 bytes, and it has to match the number of writes in serialize.
	 */
	public static int GetStructSize()
	{
		return 36;
	}
	
	/**
	 * Writes each field exactly as stored. Nothing here fills in dwSize, dwCommand or dwLen, so
	 * callers must set them before calling.
	 */
	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		// dwSize
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwSize), 4), 0, 4);
		// dwFlag
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwFlag), 4), 0, 4);
		// dwVersion
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwVersion), 4), 0, 4);
		// dwCommand
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwCommand), 4), 0, 4);
		
		// dwErrorNo
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwErrorNo), 4), 0, 4);
		// dwLen
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwLen), 4), 0, 4);
		// dwSeq
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwSeq), 4), 0, 4);
		// dwChannel
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwChannel), 4), 0, 4);
		// dwRes
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(dwRes), 4), 0, 4);

		baos.close();
		dos.close();

		return baos.toByteArray();
	}

}
