/*
 * Encodes and decodes a 4-byte type-length header, a 2-byte type followed by a 2-byte length.
 * serialize reorders each short with ChangeByteOrder; deserialize reads from offset iReadBefore
 * and converts each pair of bytes with bytes2short directly. RCFG_TLV_BRO_BASEINFO_t embeds one as
 * its first four bytes.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RCFG_TLV_HEAD
{
	public short type;
	public short len;	
	/**
	 * 2 + 2 bytes; RCFG_TLV_BRO_BASEINFO_t.serialize uses this as the count of header bytes it
	 * writes.
	 */
	public static int GetStructSize()
	{
		return 4;
	}
	public byte[] serialize() throws IOException
    {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        common.util.MyUtil m_util = new common.util.MyUtil();
        
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(type),2),0,2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(len),2),0,2);
        baos.close();
        dos.close();
        return baos.toByteArray();
    }	
	public static RCFG_TLV_HEAD deserialize(byte[] data,int iReadBefore) throws IOException
    {    	
    	ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
        DataInputStream dis = new DataInputStream(bais);
        RCFG_TLV_HEAD daHead = new RCFG_TLV_HEAD();
        
        common.util.MyUtil m_util = new common.util.MyUtil();
          
        // Read in field order: bytes 0-1 become type, bytes 2-3 become len.
        byte[] testbyte = new byte[2];
        dis.read(testbyte,0,2);        
        daHead.type = m_util.bytes2short(testbyte);
        dis.read(testbyte,0,2);        
        daHead.len = m_util.bytes2short(testbyte);
         
        bais.close();
        dis.close();
        return daHead;
    }
}
