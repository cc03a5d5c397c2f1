/*
 * Decodes a four-byte reply from data starting iReadBefore bytes in: a two-byte result code and a
 * two-byte reserved value, each converted by MyUtil.bytes2short.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

public class TLV_V_DeviceInfoResponse {
    public short result;
    public short reserve;

	public static int GetStructSize()
	{
		return 4;
	}
	
    public static TLV_V_DeviceInfoResponse deserialize(byte[]  data, int iReadBefore) throws IOException{
    	ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		bais = new ByteArrayInputStream(data);
		dis = new DataInputStream(bais);
		TLV_V_DeviceInfoResponse daHead = new TLV_V_DeviceInfoResponse();
		MyUtil m_util = new MyUtil();
		
		// skip the bytes in front of this value
		dis.read(data, 0, iReadBefore);
		// One two-byte buffer serves both fields. If data ends early, read returns -1 and leaves
		// the buffer as it was, so reserve is converted from the bytes left over from result.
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
