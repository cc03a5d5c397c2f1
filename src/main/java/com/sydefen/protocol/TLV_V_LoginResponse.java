/*
 * Decodes the four-byte login reply, a result code and a reserved value each built from two bytes
 * by MyUtil.bytes2short, from data starting at offset iReadBefore.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

public class TLV_V_LoginResponse {
    public short result;
    public short reserve;

	public static int GetStructSize()
	{
		return 4;
	}
	 

	public static TLV_V_LoginResponse deserialize(byte[]  data, int iReadBefore) throws IOException{
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		// The offset is given to the stream constructor, so no skip read is needed and the
		// caller's array is only read.
		bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
		dis = new DataInputStream(bais);
		TLV_V_LoginResponse daHead = new TLV_V_LoginResponse();
		MyUtil m_util = new MyUtil();
		byte[] testbyte=new byte[2];

		dis.read(testbyte, 0, 2);
		daHead.result= m_util.bytes2short(testbyte);	
		
		dis.read(testbyte, 0, 2);
		daHead.reserve= m_util.bytes2short(testbyte);
		
		bais.close();
		dis.close();
			
		return daHead;
    }
    
}
