/*
 * Encodes and decodes a 20-byte record that starts with an RCFG_TLV_HEAD type-length header, then
 * an 8-byte src_ip, three 2-byte ports, and the dev_type and chn_num bytes. serialize delegates
 * the header to t.serialize() and reorders each multi-byte field with ChangeByteOrder; deserialize
 * parses the header fields inline rather than through RCFG_TLV_HEAD.deserialize, and converts the
 * read bytes without reordering.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RCFG_TLV_BRO_BASEINFO_t {
	/**
	 * Created here so serialize and deserialize can use t without a null check.
	 */
	public RCFG_TLV_HEAD t = new RCFG_TLV_HEAD();
	public long	src_ip;
	public short	rcfg_port;
	public short	http_port;
	public short	rtsp_port;
	public byte	dev_type;
	public byte	chn_num;
	
	/**
	 * 4 header bytes + 8 + 3 × 2 + 2 = 20 bytes.
	 */
	public static int GetStructSize()
	{
		return 20;
	}
	public byte[] serialize() throws IOException
    {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        common.util.MyUtil m_util = new common.util.MyUtil();
        
        // Writes exactly GetStructSize() = 4 header bytes, the length RCFG_TLV_HEAD.serialize
        // produces.
        dos.write(t.serialize(),0,RCFG_TLV_HEAD.GetStructSize());
        dos.write(m_util.ChangeByteOrder(m_util.long2bytes(src_ip),8),0,8);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(rcfg_port),2),0,2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(http_port),2),0,2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(rtsp_port),2),0,2);
        dos.write(dev_type);
        dos.write(chn_num);
        baos.close();
        dos.close();
        return baos.toByteArray();
    }	
	public static RCFG_TLV_BRO_BASEINFO_t deserialize(byte[] data,int iReadBefore) throws IOException
    {    	
    	ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
        DataInputStream dis = new DataInputStream(bais);
        RCFG_TLV_BRO_BASEINFO_t daHead = new RCFG_TLV_BRO_BASEINFO_t();
        
        common.util.MyUtil m_util = new common.util.MyUtil();
        // Sized 8 for src_ip; the 2-byte reads reuse its first two slots.
        byte[] testbyte = new byte[8];
        dis.read(testbyte,0,2);        
        daHead.t.type = m_util.bytes2short(testbyte);
        dis.read(testbyte,0,2);        
        daHead.t.len = m_util.bytes2short(testbyte);
        dis.read(testbyte,0,8);        
        // src_ip is carried as a 64-bit long occupying 8 bytes of the record.
        daHead.src_ip = m_util.byte2long(testbyte);
        dis.read(testbyte,0,2);        
        daHead.rcfg_port = m_util.bytes2short(testbyte);
        dis.read(testbyte,0,2);        
        daHead.http_port = m_util.bytes2short(testbyte);
        dis.read(testbyte,0,2);        
        daHead.rtsp_port = m_util.bytes2short(testbyte);
        daHead.dev_type = dis.readByte();
        daHead.chn_num = dis.readByte();
        
        bais.close();
        dis.close();
        return daHead;
    }
}
