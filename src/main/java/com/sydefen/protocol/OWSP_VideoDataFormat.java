/*
 * Converts a video format description to and from a 16-byte block: codec and bitrate as ints,
 * width and height as shorts, then four single bytes. serialize runs each multi-byte field through
 * ChangeByteOrder before writing, while deserialize passes the bytes it reads straight to
 * bytes2int and bytes2short.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//视频数据格式
public class OWSP_VideoDataFormat {
	public int codec;		//视频编码格式
	public int bitrate;  		//比特率
	public short width; 		//图像宽
	public short height; 		//图像高
	public byte framerate; 	//帧率
	public byte colorDepth; 	//色深
	public byte frameInterval; 	//帧间隔
	public byte reserve; 		//保留字段
	
	/**
	 * 4 + 4 + 2 + 2 + 4 × 1 = 16 bytes.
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
        
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(codec),4),0,4);
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(bitrate),4),0,4);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(width),2),0,2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(height),2),0,2);
        dos.writeByte(framerate);
        dos.writeByte(colorDepth);
        dos.writeByte(frameInterval);
        dos.writeByte(reserve);
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
	/**
	 * iReadBefore is the offset in data where the block starts; the stream runs from there to the
	 * end of data, and bytes after the first 16 are left unread.
	 */
	public static OWSP_VideoDataFormat deserialize(byte[] data,int iReadBefore) throws IOException
    {    	
    	ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
        DataInputStream dis = new DataInputStream(bais);
        OWSP_VideoDataFormat daHead = new OWSP_VideoDataFormat();
        
        common.util.MyUtil m_util = new common.util.MyUtil();
        // One 4-byte buffer is reused for every multi-byte field; the 2-byte reads fill only its
        // first two slots.
        byte[] testbyte = new byte[4];
        dis.read(testbyte,0,4);        
        
        daHead.codec = m_util.bytes2int(testbyte);
        
        dis.read(testbyte,0,4);        
        daHead.bitrate = m_util.bytes2int(testbyte);
         
        dis.read(testbyte,0,2);
        daHead.width = m_util.bytes2short(testbyte);
        
        dis.read(testbyte,0,2);
        daHead.height = m_util.bytes2short(testbyte);
        
        // readByte throws EOFException if fewer than 16 bytes follow iReadBefore, whereas the
        // earlier read calls can return -1 or a short count without throwing.
        daHead.framerate = dis.readByte();
        daHead.colorDepth = dis.readByte();
        daHead.frameInterval = dis.readByte();
        daHead.reserve = dis.readByte();
        bais.close();
        dis.close();
        return daHead;
    }
}
