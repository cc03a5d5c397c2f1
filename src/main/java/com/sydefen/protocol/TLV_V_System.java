/*
 * Packs system settings into a 44-byte body: a 4-byte device id, a 32-byte name, five setting
 * bytes and 3 reserve bytes. GetStructSize counts the name as 4 * 8 = 32 and the five settings
 * plus reserve as 1 * 8 = 8.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_System {
	public int deviceId;
	/**
	 * Must hold at least 32 bytes when serialize runs, or write throws IndexOutOfBoundsException;
	 * bytes beyond the 32nd are not sent.
	 */
	public byte[] deviceName = new byte[32];
	public byte hdOverwrite;
	public byte videoFormat;
	public byte language;
	public byte dateFormat;
	public byte timeFormat;
	public byte[] reserve = new byte[3];
	
	public static int GetStructSize()
	{
		return 4 + //sizeof(unsigned int)
	     4 * 8 + //deviceName
	     1 * 8; //sizeof(unsigned char)
	}

    public TLV_V_System()
    {
    }

    public byte[] serialize() throws IOException {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	   	DataOutputStream dos = new DataOutputStream(baos); 
	   	MyUtil m_util = new MyUtil(); 
	   	// The id passes through int2bytes and ChangeByteOrder before its 4 bytes are written,
	   	// while the following bytes go out as they are.
	   	dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId),4),0,4);  
	   	dos.write(deviceName,0,32); 
	   	dos.writeByte(hdOverwrite);  
	   	dos.writeByte(videoFormat);
	   	dos.writeByte(language);
	   	dos.writeByte(dateFormat);
	   	dos.writeByte(timeFormat);
	   	dos.write(reserve,0,3); 
		baos.close();
		dos.close();
        return baos.toByteArray();
    }
}
