/*
 * Parses a 4-byte reply body, a result short then a reserve short, out of a buffer that begins
 * with iReadBefore bytes of other data. deserialize is static and returns a new object;
 * GetStructSize gives the body length of 4.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_StreamDataResponse {
	public short result;
	public short reserve;
	
	public static int GetStructSize(){ 
		return 4;
	}
	
	public TLV_V_StreamDataResponse(){
	}
	
    public static TLV_V_StreamDataResponse deserialize(byte[] data,int iReadBefore) throws IOException {
    	byte[] bValue=data;
        ByteArrayInputStream bais = new ByteArrayInputStream(bValue);
        DataInputStream dis = new DataInputStream(bais);
        TLV_V_StreamDataResponse daHead = new TLV_V_StreamDataResponse();
        MyUtil m_util = new MyUtil();
        // Skips the prefix by reading its iReadBefore bytes back over the same positions of data,
        // so data keeps its values and the next read starts at the body.
        dis.read(bValue, 0,iReadBefore);
        byte[] testbyte=new byte[2];
        // Each 2-byte field lands in the same scratch array and becomes a short through
        // MyUtil.bytes2short; read returns -1 at end of data rather than throwing.
        dis.read(testbyte, 0,2);
        daHead.result=m_util.bytes2short(testbyte);
        dis.read(testbyte, 0,2);
        daHead.reserve=m_util.bytes2short(testbyte);
        
        bais.close();
        dis.close();
        return daHead;
    }

}
