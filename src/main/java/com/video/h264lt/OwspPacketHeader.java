/*
 * Converts an 8-byte packet header, holding packet_length and packet_seq, to and from bytes with
 * MyUtil. serialize swaps only packet_seq with ChangeByteOrder. deserialize swaps only
 * packet_length, reading from a given offset in a larger array.
 */
package com.video.h264lt;

import common.util.MyUtil;
import common.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class OwspPacketHeader
{
	public static final int OWSPACKETSIZE =8;
	public static int GetStructSize()
	{
		return 8;
	}

	int packet_length;
	int packet_seq;

	 public  byte[] serialize() throws IOException 
	 {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util=new MyUtil();

		// packet_length is written without ChangeByteOrder, while packet_seq on the next line is
		// swapped.
		dos.write(m_util.int2bytes(packet_length),0,4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(packet_seq),4),0,4);
	
		
	    baos.close();
	    dos.close();
	    return baos.toByteArray();
	 }
	   
	public static OwspPacketHeader deserialize(byte[] data, int iReadBefore)
	        throws IOException 
	{
		// Reading starts at iReadBefore, so a header can be parsed in place inside a received
		// buffer.
		ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
		DataInputStream dis = new DataInputStream(bais); 
		OwspPacketHeader daHead = new OwspPacketHeader();
		MyUtil m_util=new MyUtil();
		byte[] testbyte=new byte[4];

		dis.read(testbyte,0,4);//packet length, byte order swapped
		daHead.packet_length= m_util.bytes2int(m_util.ChangeByteOrder(testbyte,4));
		// A negative length is only logged, and only when GlobalUtil.DEBUG is set; the header is
		// still returned.
		if ((daHead.packet_length < 0) && (GlobalUtil.DEBUG)) 
		{
			Log.e("erorr paser !!!", "daHead.packet_leght = " + ((daHead.packet_length)&(~0)));
		}
		
		dis.read(testbyte,0,4);
		// packet_seq is converted without ChangeByteOrder.
		daHead.packet_seq= m_util.bytes2int(testbyte);
			
		bais.close();
		dis.close();
		return daHead;
	} 
	
}
