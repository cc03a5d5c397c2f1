/*
 * Encodes and decodes an 8-byte packet header holding a length and a sequence number. Byte
 * reordering is applied to different fields in each direction: serialize reorders only packet_seq,
 * deserialize reorders only packet_length.
 */
package com.sydefen.protocol;

import com.video.h264lt.GlobalUtil;

import common.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//Owsp 包头
public class OwspPacketHeader {
	/**
	 * Header size in bytes: two 4-byte ints.
	 */
	public static final int OWSPACKETSIZE = 8;
	public int packet_length;
	public int packet_seq;
	
	public static int GetStructSize()
	{
		return OWSPACKETSIZE;
	}
	public byte[] serialize() throws IOException
    {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        common.util.MyUtil m_util = new common.util.MyUtil();
        
        dos.write(m_util.int2bytes(packet_length),0,4);
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(packet_seq),4),0,4);
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
	/**
	 * Reads the header starting at offset iReadBefore in data; bytes after the first eight are
	 * left unread.
	 */
	public static OwspPacketHeader deserialize(byte[] data,int iReadBefore) throws IOException
    {    	
    	ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
        DataInputStream dis = new DataInputStream(bais);
        OwspPacketHeader daHead = new OwspPacketHeader();
        
        common.util.MyUtil m_util = new common.util.MyUtil();
        byte[] testbyte = new byte[4];
        dis.read(testbyte,0,4);        
        
        daHead.packet_length = m_util.bytes2int(m_util.ChangeByteOrder(testbyte,4));
        // The int literal 0xFFFFFFFF is -1, so the mask leaves the value unchanged: this logs
        // whenever the decoded length is negative and GlobalUtil.DEBUG is on, and parsing carries
        // on either way.
        if((daHead.packet_length & 0xFFFFFFFF)<0 && GlobalUtil.DEBUG)
        	Log.e("erorr paser !!!", "daHead.packet_leght = "+(daHead.packet_length & 0XFFFFFFFF));
        dis.read(testbyte,0,4);        
        daHead.packet_seq = m_util.bytes2int(testbyte);
        bais.close();
        dis.close();
        return daHead;
    }
}
