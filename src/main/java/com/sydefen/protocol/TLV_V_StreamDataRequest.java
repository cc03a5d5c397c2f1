/*
 * Packs a video channel byte, an audio channel byte and a 2-byte reserve into a 4-byte request
 * body, built by serialize from public fields the caller fills beforehand.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_StreamDataRequest {	
	 public byte videoChannel;
	 public byte audioChannel;
	 public short reserve;    
	    
	 public static int GetStructSize(){ 
	        // 1 * 2 counts the two single-byte channels; adding 2 for reserve gives 4, the length
	        // of the array serialize returns.
	        return 1 * 2 + //sizeof(unsigned char)
	               2; //sizeof(unsigned short)
	    }

	 public TLV_V_StreamDataRequest(){	   
	    } 
	  
	   public byte[] serialize() throws IOException {
		   	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		   	DataOutputStream dos = new DataOutputStream(baos); 
		   	MyUtil m_util = new MyUtil(); 
		   	dos.writeByte(videoChannel);  
		   	dos.writeByte(audioChannel);  
		   	dos.write(m_util.ChangeByteOrder(m_util.short2bytes(reserve),2),0,2);
			// Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray
			// afterwards still returns every written byte.
			baos.close();
			dos.close();
	        return baos.toByteArray();
	   }
}
