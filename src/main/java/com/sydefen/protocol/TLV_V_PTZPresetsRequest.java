/*
 * Serializes the eight-byte request for a node's preset list: a four-byte device id passed through
 * MyUtil conversion and ChangeByteOrder, the node byte, and three reserved bytes.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import common.util.MyUtil;

public class TLV_V_PTZPresetsRequest
{
	public int deviceId;
	public byte	ptzNode;
	public byte[] 	reserve;

	
	public TLV_V_PTZPresetsRequest()
	{
		reserve = new byte[3];
	}
	
	public static int GetStructSize()
	{
		return 8;
	}
	

    public byte[] serialize() throws IOException{
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		DataOutputStream dos = new DataOutputStream(baos);  
		MyUtil m_util = new MyUtil();
		
			dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);

			dos.writeByte(ptzNode);
			// Exactly three reserved bytes are written, padding the body to 8, and a reserve array
			// shorter than 3 makes this call throw.
			dos.write(reserve, 0, 3);
		baos.close();
		dos.close();
    		
    	return baos.toByteArray();
    }
    
    

}
