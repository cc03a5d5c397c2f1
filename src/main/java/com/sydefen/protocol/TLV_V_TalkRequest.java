/*
 * Serializes an 8-byte talk request from public fields set by the caller: the 4-byte device id
 * through ChangeByteOrder, one action byte, then 3 reserve bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_TalkRequest {
	public int deviceId;
	public byte action;
	public byte[] reserve = new byte[3];

    public static int GetStructSize() {
        return 4 + //sizeof(UINT)
        		1 + //sizeof(BYTE)
        		3; //sizeof(BYTE)
    }

    public TLV_V_TalkRequest() {
    }
    
    public byte[] serialize() throws IOException {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	DataOutputStream dos = new DataOutputStream(baos); 
	   	MyUtil m_util = new MyUtil(); 
	   	dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId),4),0,4);  
	   	dos.writeByte(action);  
	   	// reserve must have at least 3 elements or write throws IndexOutOfBoundsException; any
	   	// elements past the third are dropped.
	   	dos.write(reserve,0,3); 
		baos.close();
		dos.close();
        return baos.toByteArray();
    }
}
