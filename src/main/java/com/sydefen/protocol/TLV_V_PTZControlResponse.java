/*
 * Decodes the pan-tilt-zoom control reply after skipping iReadBefore leading bytes. The two fields
 * in the format comment are each converted by MyUtil.bytes2short from a shared two-byte buffer.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import common.util.MyUtil;

/**
 *	云台控制应答包，格式为:
	----------------------------------------------------------------
	|result(2Bytes)|reserve(2Bytes)|
	---------------------------------------------------------------
*/
public class TLV_V_PTZControlResponse {
	    public short result;
	    public short reserve;

		public static int GetStructSize()
		{
			return 4;
		}
		
	    public static TLV_V_PTZControlResponse deserialize(byte[]  data, int iReadBefore) throws IOException{
	    	ByteArrayInputStream bais = null;
			DataInputStream dis = null;
			// The stream covers all of data, and the skip read that follows copies the leading
			// bytes onto themselves, so data stays the same and reading resumes right after them.
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			TLV_V_PTZControlResponse daHead = new TLV_V_PTZControlResponse();
			MyUtil m_util = new MyUtil();
			// skip the bytes in front of this value
			dis.read(data, 0, iReadBefore);
			byte[] testbyte=new byte[2];
			// Short input raises no exception: read returns fewer bytes or -1, and the fields are
			// converted from whatever the buffer holds.
			dis.read(testbyte, 0, 2);
			daHead.result= m_util.bytes2short(testbyte);	
			
			dis.read(testbyte, 0, 2);
			daHead.reserve= m_util.bytes2short(testbyte);	
			
			bais.close();
			dis.close();
				
			return daHead;
	    }
}
