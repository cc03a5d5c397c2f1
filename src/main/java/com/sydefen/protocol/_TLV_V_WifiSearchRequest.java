/*
 * Builds the 4-byte body of a Wi-Fi search request, which carries only a reserved int.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

//WIFI搜索请求 (TLV_T_WIFISEARCH_REQ)
public class _TLV_V_WifiSearchRequest {
	public int reverse;		//保留

	public static int GetStructSize()
	{
		return 4;
	}

	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		// The reserved int is still written, 0 unless set, so the body is the 4 bytes
		// GetStructSize gives.
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(reverse), 4), 0, 4);
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
