/*
 * Holds two channel bytes and a reserved short and turns them into the 4-byte body that serialize
 * returns, the count GetStructSize gives. Set the public fields first; serialize reads them once
 * and keeps no state of its own.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_StreamDataReques {
	 public byte videoChannel;
	 public byte audioChannel;
	 public short reserve;    
	    
	   public static int GetStructSize() 
	    { 
	        return 1 * 2 + //sizeof(unsigned char)
	               2; //sizeof(unsigned short)
	    } 

	   public TLV_V_StreamDataReques()
	    { 
	    } 
	  
	   public byte[] serialize() throws IOException {
		   	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		   	DataOutputStream dos = new DataOutputStream(baos);  
		   	MyUtil m_util=new MyUtil(); 
		   	dos.writeByte(videoChannel);  
		   	dos.writeByte(audioChannel);  
		   	// The short goes through MyUtil.short2bytes and then ChangeByteOrder, unlike the
		   	// single bytes above, and exactly 2 bytes of the result are written.
		   	dos.write(m_util.ChangeByteOrder(m_util.short2bytes(reserve),2),0,2);
			baos.close();
			dos.close();
	        return baos.toByteArray();
	   }

}
