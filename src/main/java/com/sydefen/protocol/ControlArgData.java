/*
 * Holds four int arguments and packs them into a 16-byte array. Each field goes through MyUtil's
 * int2bytes and ChangeByteOrder and is written as 4 bytes, in the order arg1 to arg4.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ControlArgData {
	public int arg1;
	public int arg2;
	public int arg3;
	public int arg4;

	/**
	 * Returns 16 to match the four 4-byte writes in serialize; it has to change if a field is
	 * added.
	 */
	public static int GetStructSize() {
		return 16; // 4 * 4
	}

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		// arg1
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(arg1), 4), 0, 4);
		// arg2
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(arg2), 4), 0, 4);
		// arg3
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(arg3), 4), 0, 4);
		// arg4
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(arg4), 4), 0, 4);

		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every byte
		// written.
		baos.close();
		dos.close();

		return baos.toByteArray();
	}
}
