/*
 * Record led by an RCFG_TLV_HEAD and followed by src_ip, three port shorts, dev_type and chn_num.
 * serialize writes the head's own bytes, then passes each multi-byte field through
 * ChangeByteOrder. deserialize reads the head's type and len as two shorts, then the remaining
 * fields from iReadBefore, all without ChangeByteOrder.
 */
package com.video.h264lt;

import common.util.MyUtil;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class RCFG_TLV_BRO_BASEINFO_t
{
	public static int GetStructSize()
	{
		// 4 + 8 + 2 + 2 + 2 + 1 + 1 = 20. The leading 4 covers the head's two 2-byte shorts that
		// deserialize reads.
		return 4+8+2+2+2+1+1;
	}
	/**
	 * Assigned by deserialize; otherwise null until set. serialize writes it first and needs
	 * it non-null.
	 */
	RCFG_TLV_HEAD t;	
	long src_ip;
	short rcfg_port;
	short http_port;
	short rtsp_port;
	byte dev_type;
	byte chn_num;

	public byte[] serialize() throws IOException 
	{
	      ByteArrayOutputStream baos = new ByteArrayOutputStream();
	      DataOutputStream dos = new DataOutputStream(baos);
	      MyUtil m_util=new MyUtil();
	      
	      // Copies RCFG_TLV_HEAD.GetStructSize() bytes of the head's serialization. If
	      // t.serialize() returns fewer bytes, DataOutputStream.write throws an index exception.
	      dos.write(t.serialize(),0,RCFG_TLV_HEAD.GetStructSize());	        	
	      dos.write(m_util.ChangeByteOrder(m_util.long2bytes(src_ip),8), 0, 8);
	      dos.write(m_util.ChangeByteOrder(m_util.short2bytes(rcfg_port),2), 0, 2	);
	      dos.write(m_util.ChangeByteOrder(m_util.short2bytes(http_port),2), 0, 2		);
	      dos.write(m_util.ChangeByteOrder(m_util.short2bytes(rtsp_port),2), 0, 2		);
	      dos.write(dev_type);
	      dos.write(chn_num);
      
	      baos.close();
	      dos.close();
	      return baos.toByteArray();
	 }
	   
	public static RCFG_TLV_BRO_BASEINFO_t deserialize(byte[] data, int iReadBefore)
	        throws IOException 
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
		DataInputStream dis = new DataInputStream(bais); 
		RCFG_TLV_BRO_BASEINFO_t daHead = new RCFG_TLV_BRO_BASEINFO_t();
		daHead.t = new RCFG_TLV_HEAD();
		MyUtil m_util=new MyUtil();

		// One 8-byte scratch array serves every field. The 2-byte reads overwrite only its first
		// two slots and leave the rest from earlier reads.
		byte[] testbyte=new byte[8];
		
		dis.read(testbyte,0,2);
		daHead.t.type= m_util.bytes2short(testbyte);
		
		dis.read(testbyte,0,2);
		daHead.t.len= m_util.bytes2short(testbyte);
		
		dis.read(testbyte,0,8);
		// src_ip goes through byte2long directly, while serialize passes it through
		// ChangeByteOrder.
		daHead.src_ip= m_util.byte2long(testbyte);
		
		dis.read(testbyte,0,2);
		daHead.rcfg_port= m_util.bytes2short(testbyte);
		
		dis.read(testbyte,0,2);
		daHead.http_port= m_util.bytes2short(testbyte);
		
		dis.read(testbyte,0,2);
		daHead.rtsp_port= m_util.bytes2short(testbyte);
		
		// readByte throws EOFException if the data runs out, unlike the read calls above, which
		// return a short count.
		daHead.dev_type=dis.readByte();
		daHead.chn_num=dis.readByte();			 

		bais.close();
		dis.close();
		return daHead;
	} 
	
}
