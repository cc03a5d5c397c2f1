/*
 * Serializes the extended 68-byte login body. It adds an encryption type byte in front, widens
 * flag to four bytes, inserts three reserved bytes and a channel mask, and ends with stream mode,
 * data type and two reserved bytes. The trailing field comments give each field's width on the
 * wire, and serialize writes them in declaration order.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

public class TLV_V_LoginRequestEx
{

    public byte encryptType;    //1
    public byte[] userName;     //32
    public byte[] password;     //16
    public int         deviceId;    //4
    public int flag; 			//4
    public byte[] reserve3;		//3
    public long		channelMask;	//4

    public byte streamMode;	//1
    public byte dataType;	//1
    public byte reserve; 	//1
    public byte reserve2;	//1
    
	public TLV_V_LoginRequestEx()
	{
		userName = new byte[32];
		password = new byte[16];
		reserve3 = new byte[3];
	}
	
	public static int GetStructSize()
	{
		// 1 + 32 + 16 + 4 + 4 + 3 + 4 + 4 single bytes = 68.
		return 68;
	}
	

    public byte[] serialize() throws IOException{
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		DataOutputStream dos = new DataOutputStream(baos);  
		MyUtil m_util = new MyUtil();
		
			dos.writeByte(encryptType);
			dos.write(userName, 0, 32);

			dos.write(password, 0, 16);
			dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);
			dos.write(m_util.ChangeByteOrder(m_util.int2bytes(flag), 4), 0, 4);
			dos.write(reserve3,0,3);
			// channelMask is a long, but only the first 4 bytes of long2bytes's result are
			// written, and unlike deviceId and flag it is not passed through ChangeByteOrder.
			dos.write(m_util.long2bytes(channelMask),0,4);
			dos.writeByte(streamMode);
			dos.writeByte(dataType);
			dos.writeByte(reserve);
			dos.writeByte(reserve2);
		
		baos.close();
		dos.close();
    		
    	return baos.toByteArray();
    }
}
