/*
 * Encodes and decodes a 16-byte RCFG message header: four single bytes, a 9-byte reserved area, a
 * sequence byte and a 2-byte message length. Only msgLength spans more than one byte; serialize
 * passes it through ChangeByteOrder, and deserialize converts its two bytes with bytes2short
 * directly.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RCFG_HEAD_STRU
{
	public byte version;
	public byte msg_type;
	public byte msg_sub_type;
	public byte chn_num;
	public byte[] rsv = new byte[9];
	public byte seqNo;
	public short msgLength;
	/**
	 * 4 + 9 + 1 + 2 = 16 bytes.
	 */
	public static int GetStructSize()
	{
		return 16;
	}
	public byte[] serialize() throws IOException
    {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        common.util.MyUtil m_util = new common.util.MyUtil();
        
        // DataOutputStream.write(int) emits only the low eight bits, so each byte field takes
        // exactly one byte.
        dos.write(version);
        dos.write(msg_type);
        dos.write(msg_sub_type);
        dos.write(chn_num);
        // rsv must hold at least 9 bytes; a shorter array assigned to it makes this write throw.
        dos.write(rsv,0,9);
        dos.write(seqNo);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(msgLength),2),0,2);
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
	
	public static RCFG_HEAD_STRU deserialize(byte[] data,int iReadBefore) throws IOException
    {    	
    	ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
        DataInputStream dis = new DataInputStream(bais);
        RCFG_HEAD_STRU daHead = new RCFG_HEAD_STRU();
        
        common.util.MyUtil m_util = new common.util.MyUtil();
        
        daHead.version = dis.readByte();
        daHead.msg_type = dis.readByte();
        daHead.msg_sub_type = dis.readByte();
        daHead.chn_num = dis.readByte();
        // Fills the new object's own 9-byte rsv array in place.
        dis.read(daHead.rsv,0,9);        
        daHead.seqNo = dis.readByte();
        byte[] testbyte = new byte[2];
        dis.read(testbyte,0,2);        
        daHead.msgLength = m_util.bytes2short(testbyte);
 
        bais.close();
        dis.close();
        return daHead;
    }
}
