/*
 * Reads a 4-byte version reply, major then minor short, from data starting at offset iReadBefore.
 * deserialize returns a new object; GetStructSize reports the same 4 bytes it reads.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_VersionInfoReponse {
	public short versionMajor;
	public short versionMinor;
	
	public static int GetStructSize() {
        return 2 + //sizeof(unsigned short)
    		   2; //sizeof(unsigned short)
    }

    public TLV_V_VersionInfoReponse() {
    	
    }
    
    public static TLV_V_VersionInfoReponse deserialize(byte[] data,int iReadBefore) throws IOException {
    	// A view of data from iReadBefore to its end; for example with iReadBefore 8 and a 12-byte
    	// array, the two shorts come from bytes 8 to 9 and 10 to 11.
    	ByteArrayInputStream bais = new ByteArrayInputStream(data, iReadBefore, data.length - iReadBefore);
        DataInputStream dis = new DataInputStream(bais);
        TLV_V_VersionInfoReponse daHead = new TLV_V_VersionInfoReponse();
        MyUtil m_util = new MyUtil();
        byte[] testbyte=new byte[2];
        dis.read(testbyte, 0,2);
        daHead.versionMajor=m_util.bytes2short(testbyte);
        dis.read(testbyte, 0,2);
        daHead.versionMinor=m_util.bytes2short(testbyte);
        bais.close();
        dis.close();
        return daHead;
    }
}
