/*
 * Reads the 44-byte system settings body in the same field order the request class writes: device
 * id, 32-byte name, five setting bytes and 3 reserve bytes. deserialize first skips iReadBefore
 * leading bytes of data, then fills a new object whose arrays start as the 32- and 3-byte
 * defaults.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_SystemResponse {
	public int deviceId;
	public byte[] deviceName = new byte[32];
	public byte hdOverwrite;
	public byte videoFormat;
	public byte language;
	public byte dateFormat;
	public byte timeFormat;
	public byte[] reserve = new byte[3];
	
	public static int GetStructSize()
	{
		return 4 + //sizeof(UINT)
	     4 * 8 + //deviceName
	     1 * 8; //sizeof(BYTE)
	}    

    public static TLV_V_SystemResponse deserialize(byte[] data, int iReadBefore)throws IOException {
        byte[] bValue=data;
        ByteArrayInputStream bais = new ByteArrayInputStream(bValue);
        DataInputStream dis = new DataInputStream(bais);
        TLV_V_SystemResponse daHead = new TLV_V_SystemResponse();
        MyUtil m_util = new MyUtil(); 
        // Reading the prefix back into data over itself moves the stream to the body while data
        // keeps its contents.
        dis.read(bValue, 0,iReadBefore); 
        byte[] testbyte=new byte[4];
        dis.read(testbyte, 0,4);
        daHead.deviceId=m_util.bytes2int(testbyte);  
        // Name and reserve bytes are copied raw into the object's own arrays; if data runs short,
        // the unfilled tail of each array stays zero.
        dis.read(daHead.deviceName, 0,32);      
        daHead.hdOverwrite=dis.readByte();
        daHead.videoFormat=dis.readByte();
        daHead.language=dis.readByte();
        daHead.dateFormat=dis.readByte();
        daHead.timeFormat=dis.readByte();
        dis.read(daHead.reserve, 0,3);
        bais.close();
        dis.close();
        return daHead;
    }
}
