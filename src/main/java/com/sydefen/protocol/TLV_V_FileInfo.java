/*
 * Decodes a 332-byte recorded-file description from a byte array, beginning iReadBefore bytes in.
 * The wire order differs from the declaration order. A 260-byte name comes first, then seventeen
 * four-byte integers: device id, total length, frame count, and start and end times each as
 * microsecond, year, month, day, hour, minute and second. A channel byte and three reserved bytes
 * close the record. Each integer is read into one shared four-byte buffer and converted by
 * MyUtil.bytes2int.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

public class TLV_V_FileInfo
{
	public int deviceId;
	public byte[] fileName;
	public byte	channel;
	public byte[] reserve;
	public int	length;		//文件总大小
	public int	   frames;
	public int   Sm_microsecond;			
    public int Sm_year;	
    public int Sm_month;	
    public int Sm_day;	
    public int Sm_hour;	
	public int Sm_minute;		
    public int Sm_second;
    public int Em_microsecond;
    public int Em_year;
	public int Em_month;
	public int Em_day;
    public int Em_hour;	
	public int Em_minute;		
    public int Em_second;
    
	public TLV_V_FileInfo()
	{
		fileName = new byte[260];
		reserve = new byte[3];
	}
	
	public static int GetStructSize()
	{
		// 260 name bytes + 17 x 4 integer bytes + 1 channel byte + 3 reserved bytes = 332.
		return 332;
	}
  
    
    public static TLV_V_FileInfo deserialize(byte[]  data, int iReadBefore) throws IOException{
    	ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		// Leading bytes are skipped by reading them from index 0 back onto themselves, which
		// leaves data's content unchanged.
		bais = new ByteArrayInputStream(data);
		dis = new DataInputStream(bais);
		TLV_V_FileInfo daHead = new TLV_V_FileInfo();
		MyUtil m_util = new MyUtil();
		// skip the bytes in front of this value
		dis.read(data, 0, iReadBefore);
		byte[] testbyte=new byte[4];
		dis.read(daHead.fileName, 0, 260);
		
		// deviceId comes after the name on the wire even though it is declared first, and swapping
		// these reads would shift every later value by 260 bytes.
		dis.read(testbyte, 0, 4);
		daHead.deviceId= m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.length= m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.frames= m_util.bytes2int(testbyte);
				
		// The start time begins here with microsecond, and the end time from Em_microsecond
		// repeats the same seven-value order.
		dis.read(testbyte, 0, 4);
		daHead.Sm_microsecond = m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.Sm_year = m_util.bytes2int(testbyte);

		dis.read(testbyte, 0, 4);
		daHead.Sm_month = m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.Sm_day = m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.Sm_hour = m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.Sm_minute= m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.Sm_second= m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.Em_microsecond= m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.Em_year= m_util.bytes2int(testbyte);
				
		dis.read(testbyte, 0, 4);
		daHead.Em_month = m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.Em_day = m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.Em_hour = m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.Em_minute = m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.Em_second = m_util.bytes2int(testbyte);
		
		// The channel and reserved bytes follow all 68 integer bytes. readByte throws EOFException
		// if data ends before the channel byte, while the block reads above just come up short.
		daHead.channel= dis.readByte();
		dis.read(daHead.reserve, 0, 3);
					
		bais.close();
		dis.close();
		return daHead;
    }
    
}
