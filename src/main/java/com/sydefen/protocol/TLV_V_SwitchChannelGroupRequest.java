/*
 * Builds the 12-byte body of a request carrying a source channel mask, a destination channel mask
 * and a reserved int, written in that order by serialize from fields the caller sets.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_SwitchChannelGroupRequest {
	public long sourceChannelMask;
	public long destChannelMask;
	public int reserve;
    
    public static int GetStructSize() 
    {
    	return 4 * 3;
    }

    public TLV_V_SwitchChannelGroupRequest() 
    {
    }
    public byte[] serialize() throws IOException {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	   	DataOutputStream dos = new DataOutputStream(baos); 
	   	MyUtil m_util = new MyUtil(); 
	   	// Only the first 4 bytes of each long2bytes result are written, so each mask takes 4 bytes
	   	// and GetStructSize counts 4 * 3 = 12.
	   	dos.write(m_util.long2bytes(sourceChannelMask),0,4);  
	   	dos.write(m_util.long2bytes(destChannelMask),0,4);  
	   	// Unlike the two masks, reserve passes through ChangeByteOrder before its 4 bytes go out.
	   	dos.write(m_util.ChangeByteOrder(m_util.int2bytes(reserve),4),0,4);
		baos.close();
		dos.close();
        return baos.toByteArray();
    }
}
