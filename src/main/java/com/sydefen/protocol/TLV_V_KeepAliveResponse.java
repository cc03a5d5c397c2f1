/*
 * Decodes the heartbeat reply from a byte array after skipping iReadBefore leading bytes,
 * converting each two-byte field with MyUtil.bytes2short through one reused buffer.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

/**
 *	保持心跳应答包，格式为:
	----------------------------------------------------------------
	|result(2Bytes)|reserve(2Bytes)|
	---------------------------------------------------------------
*/
public class TLV_V_KeepAliveResponse {
    public short result;
    public short reserve;

	public static int GetStructSize()
	{
		return 4;
	}
	
    public static TLV_V_KeepAliveResponse deserialize(byte[]  data, int iReadBefore) throws IOException{
    	ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		// The stream covers all of data, so the skip read that follows copies the leading bytes
		// onto themselves and leaves the caller's array as it was.
		bais = new ByteArrayInputStream(data);
		dis = new DataInputStream(bais);
		TLV_V_KeepAliveResponse daHead = new TLV_V_KeepAliveResponse();
		MyUtil m_util = new MyUtil();
		// skip the bytes in front of this value
		dis.read(data, 0, iReadBefore);
		// If data holds fewer than iReadBefore + 4 bytes, no exception is raised: read returns
		// fewer bytes or -1, and the fields come from whatever the buffer still holds, which is
		// zero at first.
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
