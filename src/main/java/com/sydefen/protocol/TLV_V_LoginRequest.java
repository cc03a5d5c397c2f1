/*
 * Serializes a 56-byte login body: a 32-byte user name, a 16-byte password, a four-byte device id,
 * the flag and channel bytes, and two reserved bytes. Arrays are written at fixed sizes, so each
 * one must stay at least as long as the constructor makes it.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

public class TLV_V_LoginRequest
{
    public byte[] userName;         
    public byte[] password;         
    public int			deviceId; 		
    public byte			flag; 			
    public byte			channel; 		
    public byte[] 		reserve;		
     
	public TLV_V_LoginRequest()
	{
		userName = new byte[32];
		password = new byte[16];
		reserve = new byte[2];
	}
	
	public static int GetStructSize()
	{
		return 56;
	}
	

    public byte[] serialize() throws IOException{
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		DataOutputStream dos = new DataOutputStream(baos);  
		MyUtil m_util = new MyUtil();
		
		
			dos.write(userName, 0, 32);
			dos.write(password, 0, 16);
			// Only the device id goes through MyUtil conversion and ChangeByteOrder, while the
			// name and password bytes are copied as they are.
			dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);
			dos.writeByte(flag);
			dos.writeByte(channel);
			dos.write(reserve, 0, 2);

		
		baos.close();
		dos.close();
    		
    	return baos.toByteArray();
    }
}
