/*
 * Builds the 64-byte body of a lock password change: the old password, then the new one, each
 * copied as exactly 32 bytes.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//修改锁密码请求 (TLV_T_MODIF_LOCKPASS_REQ)
public class _TLV_V_MODEIF_LOCKPASS_Req {
	public byte[] old_lockPwd = new byte[32];	//旧锁密码, 以0结尾
	public byte[] new_lockPwd = new byte[32];	//新锁密码, 以0结尾

	public static int GetStructSize()
	{
		return 64;
	}

	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// Each array must hold at least 32 bytes, or write throws IndexOutOfBoundsException; a
		// longer array is cut to its first 32 bytes.
		dos.write(old_lockPwd, 0, 32);
		dos.write(new_lockPwd, 0, 32);
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
