/*
 * Builds the 104-byte body of a Wi-Fi configuration request. It holds three 32-byte zero-ended
 * strings (name, SSID, password), followed by the network type and the encryption type as 4-byte
 * ints.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

//WIFI配置请求 (TLV_T_WIFICONFIG_REQ)
public class _TLV_V_WifiConfigRequest {
	public byte[] name = new byte[32];		//Wifi名称, 以0结尾
	public byte[] ssid = new byte[32];		//WIFI SSID, 以0结尾
	public byte[] password = new byte[32];	//WIFI 密码, 以0结尾
	public long networkType;				//网络类型
	public long enctype;					//加密方式

	/**
	 * 32 * 3 + 4 + 4 = 104 bytes.
	 */
	public static int GetStructSize()
	{
		return 104;
	}

	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		// Each array must hold at least 32 bytes, and exactly 32 are copied. A value of 32 bytes
		// or more therefore leaves no room for its ending zero.
		dos.write(name, 0, 32);
		dos.write(ssid, 0, 32);
		dos.write(password, 0, 32);
		// Both long fields are cut to int, so only their low 32 bits are sent, each passed through
		// MyUtil.ChangeByteOrder.
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes((int) networkType), 4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes((int) enctype), 4), 0, 4);
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
