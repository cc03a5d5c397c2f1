/*
 * Decodes a 74-byte device description from a byte array, beginning iReadBefore bytes in. The
 * layout holds four 16-byte identity, name and version blocks, a two-byte year, then month, day,
 * channel count, alarm type and four reserved bytes. It follows the DVS info request record but
 * adds the alarmType byte and a fourth reserved byte, which makes it two bytes longer.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

public class TLV_V_DeviceInfo
{
	public byte[] companyIdentity;
	public byte[] equipmentIdentity;
	public byte[] equipmentName;
	public byte[]	 equipmentVersion;
	public short m_year;
	public byte m_month;
	public byte m_day;
	public byte channleNumber;
	public byte alarmType;
	public byte reserve1;
	public byte reserve2;
	public byte reserve3;
	public byte reserve4;
	
	public static int GetStructSize()
	{
		return 74;
	}
	
	public TLV_V_DeviceInfo()
	{
		companyIdentity = new byte[16];
		equipmentIdentity = new byte[16];
		equipmentName = new byte[16];
		equipmentVersion = new byte[16];
	}
	
    public static TLV_V_DeviceInfo deserialize(byte[]  data, int iReadBefore) throws IOException{
    	ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		// The stream starts at index 0, so the leading bytes are consumed by a read instead. That
		// read copies them from data back onto the same positions, so the caller's array keeps its
		// content.
		bais = new ByteArrayInputStream(data);
		dis = new DataInputStream(bais);
		TLV_V_DeviceInfo daHead = new TLV_V_DeviceInfo();
		MyUtil m_util = new MyUtil();
		// skip the bytes in front of this value
		dis.read(data, 0, iReadBefore);
		byte[] testbyte=new byte[2];
		dis.read(daHead.companyIdentity, 0, 16);	
		dis.read(daHead.equipmentIdentity, 0, 16);
		dis.read(daHead.equipmentName, 0, 16);
		dis.read(daHead.equipmentVersion, 0, 16);
		
		dis.read(testbyte, 0, 2);
		daHead.m_year= m_util.bytes2short(testbyte);	
		
		daHead.m_month= dis.readByte();	
		daHead.m_day= dis.readByte();	
		daHead.channleNumber= dis.readByte();
		// alarmType sits between channleNumber and the reserved bytes, and moving this read would
		// shift every later field by one.
		daHead.alarmType= dis.readByte();
		daHead.reserve1= dis.readByte();
		daHead.reserve2= dis.readByte();
		daHead.reserve3= dis.readByte();
		daHead.reserve4= dis.readByte();
		bais.close();
		dis.close();
			
		return daHead;
    }
}
