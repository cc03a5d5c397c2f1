/*
 * Serializes mail notification settings into a 1032-byte body. The body holds the device id, the
 * enable and SSL flags and the SMTP port, then four 256-byte blocks for server name, sender
 * address, sender password and receiver address. Callers fill the fields and then call serialize.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

public class TLV_V_Email
{
    public int deviceId;
    public byte enable;
    public byte useSSL;
    public short smtpPort;
	public byte[] smtpName;
    public byte[] senderAddr;
    public byte[] senderPwd;
    public byte[] receiverAddr;
    
    public static int GetStructSize()
	{
		// 4 + 1 + 1 + 2 + 4 x 256 = 1032, the exact length serialize produces when every block
		// keeps its constructed size.
		return 1032;
	}

	public TLV_V_Email()
	{
		smtpName = new byte[256];
		senderAddr = new byte[256];
		senderPwd = new byte[256];
		receiverAddr = new byte[256];
	}
	

	public byte[] serialize() throws IOException{
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		DataOutputStream dos = new DataOutputStream(baos);  
		MyUtil m_util = new MyUtil();
		
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);
		dos.writeByte(enable);
		dos.writeByte(useSSL);
		// The port gets the same ChangeByteOrder treatment as deviceId, while the four text blocks
		// are copied byte for byte.
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(smtpPort), 2), 0, 2);
		dos.write(smtpName, 0, 256);
		dos.write(senderAddr, 0, 256);
		dos.write(senderPwd, 0, 256);
		dos.write(receiverAddr, 0, 256);

		
		baos.close();
		dos.close();
    		
    	return baos.toByteArray();
    }
}
