/*
 * Decodes a 4-byte reply to a channel switch: a 2-byte result, then the current channel byte and a
 * reserve byte. deserialize skips the first iReadBefore bytes of data and returns a new object;
 * GetStructSize returns 2 + 1 * 2 = 4.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_SwitchChannelResponse {
	public short result;
	public byte currentChannel;
	public byte reserve;
    
    public static int GetStructSize()
	{
		return 2 + //sizeof(unsigned short)
	     1 * 2; //sizeof(unsigned char)
	}
    
	public TLV_V_SwitchChannelResponse()
	{
	}
	
    public static TLV_V_SwitchChannelResponse deserialize(byte[] data, int iReadBefore)throws IOException
	{
		byte[] bValue=data;
        ByteArrayInputStream bais = new ByteArrayInputStream(bValue);
        DataInputStream dis = new DataInputStream(bais);
        TLV_V_SwitchChannelResponse daHead = new TLV_V_SwitchChannelResponse();
        MyUtil m_util = new MyUtil();
        // Reading the prefix back over itself advances the stream to the body without changing
        // data.
        dis.read(bValue, 0,iReadBefore); 
        byte[] testbyte=new byte[2];
        dis.read(testbyte, 0,2);
        daHead.result=m_util.bytes2short(testbyte); 
        // readByte throws EOFException if data ends before these two bytes, whereas read above
        // returns -1 instead of throwing.
        daHead.currentChannel=dis.readByte();
        daHead.reserve=dis.readByte();
        
        bais.close();
        dis.close();
        return daHead;
	}
}
