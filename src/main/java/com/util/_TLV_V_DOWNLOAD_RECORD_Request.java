/*
 * Packs a download-record request into bytes: the device id as four bytes from MyUtil.int2bytes,
 * then the 260-byte file name, then channel, command, mode and index at one byte each.
 */
package com.util;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class _TLV_V_DOWNLOAD_RECORD_Request {
	public int deviceId;
	public byte[] fileName = new byte[260];
	public byte channel;
	public byte command;
	public byte mode;
	public byte index;
	/**
	 * 4 + 260 + 4 = 268, the number of bytes serialize writes; the last 4 are the four single-byte
	 * fields.
	 */
	public static int GetStructSize() {
		return 4 + 260 + 4;
	}
	
	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util = new MyUtil();
        dos.write(m_util.int2bytes(deviceId), 0, 4);
        // fileName must hold at least 260 bytes, or this write throws.
        dos.write(fileName, 0, 260);
        
        dos.write(channel);
        dos.write(command);
        dos.write(mode);
        dos.write(index);
        baos.close();
        dos.close();
        
        return baos.toByteArray();
	}
}
