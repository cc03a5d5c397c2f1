/*
 * Decodes a fixed 72-byte device record from a byte array, starting iReadBefore bytes in. The
 * record holds four 16-byte identity, name and version blocks, then a two-byte year, then month,
 * day, channel count and three reserved bytes. deserialize is the only way fields get filled, and
 * GetStructSize gives the record length a caller can use to step past it.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

public class TLV_V_DVSInfoRequest
{
	public byte[] companyIdentity;
	public byte[] equipmentIdentity;
	public byte[] equipmentName;
	public byte[] equipmentVersion;
	public short m_year;	
	public byte m_month;	
	public byte m_day;	
	public byte channleNumber;
	public byte reserve1;
	public byte reserve2;
	public byte reserve3;

	/**
	 * Matches what deserialize consumes: 4 x 16 block bytes, plus 2 year bytes, plus 6 single
	 * bytes, gives 72.
	 */
	public static int GetStructSize()
	{
		return 72;
    }


	public TLV_V_DVSInfoRequest()
	{
		companyIdentity = new byte[16];
		equipmentIdentity = new byte[16];
		equipmentName = new byte[16];
		equipmentVersion = new byte[16];
	}
    public static TLV_V_DVSInfoRequest deserialize(byte[]  data, int iReadBefore) throws IOException{
    	ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		// The offset is handed to the stream constructor, so the first read starts at
		// data[iReadBefore] and no skip read is needed.
		bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
		dis = new DataInputStream(bais);
		TLV_V_DVSInfoRequest daHead = new TLV_V_DVSInfoRequest();
		MyUtil m_util = new MyUtil();
		byte[] testbyte=new byte[2];
		// read may fill fewer than 16 bytes if data runs short, and the rest of a freshly
		// allocated block then stays zero.
		dis.read(daHead.companyIdentity, 0, 16);	
		dis.read(daHead.equipmentIdentity, 0, 16);
		dis.read(daHead.equipmentName, 0, 16);
		dis.read(daHead.equipmentVersion, 0, 16);
		
		dis.read(testbyte, 0, 2);
		daHead.m_year= m_util.bytes2short(testbyte);	
		
		// readByte throws EOFException once input is exhausted, so a truncated record fails here
		// rather than in the block reads above.
		daHead.m_month= dis.readByte();	
		daHead.m_day= dis.readByte();	
		daHead.channleNumber= dis.readByte();
		daHead.reserve1= dis.readByte();
		daHead.reserve2= dis.readByte();
		daHead.reserve3= dis.readByte();
		bais.close();
		dis.close();
		
		return daHead;
    }
    
}
