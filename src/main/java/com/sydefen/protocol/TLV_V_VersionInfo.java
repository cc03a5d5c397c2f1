/*
 * Serializes a 4-byte version body, major then minor number, each a short passed through
 * short2bytes and ChangeByteOrder, from fields set before serialize is called.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_VersionInfo {
	public short versionMajor;
	public short versionMinor;
    
    public static int GetStructSize() {
        return 2 + //sizeof(unsigned short)
    		   2; //sizeof(unsigned short)
    }

    public TLV_V_VersionInfo() {
    	
    }
    
    public byte[] serialize() throws IOException {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	   	DataOutputStream dos = new DataOutputStream(baos); 
	   	MyUtil m_util = new MyUtil();
	   	dos.write(m_util.ChangeByteOrder(m_util.short2bytes(versionMajor),2),0,2);
	   	dos.write(m_util.ChangeByteOrder(m_util.short2bytes(versionMinor),2),0,2);
		// toByteArray works after close because closing a ByteArrayOutputStream leaves its buffer
		// intact.
		baos.close();
		dos.close();
        return baos.toByteArray();
    }
}
